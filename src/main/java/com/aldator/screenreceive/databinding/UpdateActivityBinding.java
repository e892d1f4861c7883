/*
 * Gives typed access to the views of the update_activity layout: two TextViews used as buttons, a
 * title and instructions. The inflate methods build the tree and hand its root to bind, which
 * looks up the required children in a fixed order. Any absent child aborts binding with an
 * exception, so a returned binding never has an unset view.
 */
package com.aldator.screenreceive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class UpdateActivityBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.TextView downloadLater;

  @androidx.annotation.NonNull
  public final android.widget.TextView downloadUpdate;

  /**
   * The field name is the camel-case form of the id tv_update_title.
   */
  @androidx.annotation.NonNull
  public final android.widget.TextView tvUpdateTitle;

  /**
   * Same object as rootView, from the cast in bind.
   */
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout updateActivity;

  @androidx.annotation.NonNull
  public final android.widget.TextView updateInstructions;

  private UpdateActivityBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
      @androidx.annotation.NonNull android.widget.TextView downloadLater,
      @androidx.annotation.NonNull android.widget.TextView downloadUpdate,
      @androidx.annotation.NonNull android.widget.TextView tvUpdateTitle,
      @androidx.annotation.NonNull android.widget.LinearLayout updateActivity,
      @androidx.annotation.NonNull android.widget.TextView updateInstructions) {
    this.rootView = rootView;
    this.downloadLater = downloadLater;
    this.downloadUpdate = downloadUpdate;
    this.tvUpdateTitle = tvUpdateTitle;
    this.updateActivity = updateActivity;
    this.updateInstructions = updateInstructions;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static UpdateActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static UpdateActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true; the parent only supplies layout
    // params, and attaching happens below.
    View root = inflater.inflate(com.aldator.screenreceive.R.layout.update_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static UpdateActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = com.aldator.screenreceive.R.id.downloadLater;
      TextView downloadLater = ViewBindings.findChildViewById(rootView, id);
      if (downloadLater == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.downloadUpdate;
      TextView downloadUpdate = ViewBindings.findChildViewById(rootView, id);
      if (downloadUpdate == null) {
        break missingId;
      }

      // The lookup uses the snake-case id, while the local variable and field use camel case.
      id = com.aldator.screenreceive.R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // A cast instead of a lookup: if the root is not a LinearLayout this throws
      // ClassCastException, not the missing-view error.
      LinearLayout updateActivity = (LinearLayout) rootView;

      id = com.aldator.screenreceive.R.id.updateInstructions;
      TextView updateInstructions = ViewBindings.findChildViewById(rootView, id);
      if (updateInstructions == null) {
        break missingId;
      }

      return new UpdateActivityBinding((LinearLayout) rootView, downloadLater, downloadUpdate,
          tvUpdateTitle, updateActivity, updateInstructions);
    }
    // getResourceName gives the package:type/name form. For example, with downloadUpdate absent
    // the message ends in com.aldator.screenreceive:id/downloadUpdate.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so both inflate methods pass it to their callers
    // undeclared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
