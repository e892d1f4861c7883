/*
 * Gives typed access to the views of the activity_main layout, so callers need no lookups of their
 * own. Either inflate method builds the view tree and hands its root to bind, which finds each
 * required child by id in a fixed order and throws on the first one absent. Only a complete set
 * reaches the private constructor. The final fields are set once, so a binding stays tied to the
 * one tree it was built from.
 */
package com.aldator.screenreceive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class ActivityMainBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.LinearLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.TextView btnLangCn;

  @androidx.annotation.NonNull
  public final android.widget.TextView btnLangEn;

  @androidx.annotation.NonNull
  public final android.widget.TextView connectButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView exitButton;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout langRow;

  /**
   * Same object as rootView, because bind casts the root instead of looking up an id.
   */
  @androidx.annotation.NonNull
  public final android.widget.LinearLayout main;

  @androidx.annotation.NonNull
  public final android.widget.TextView newConnectionButton;

  @androidx.annotation.NonNull
  public final android.widget.TextView tv0;

  private ActivityMainBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
      @androidx.annotation.NonNull android.widget.TextView btnLangCn,
      @androidx.annotation.NonNull android.widget.TextView btnLangEn,
      @androidx.annotation.NonNull android.widget.TextView connectButton,
      @androidx.annotation.NonNull android.widget.TextView exitButton,
      @androidx.annotation.NonNull android.widget.LinearLayout langRow,
      @androidx.annotation.NonNull android.widget.LinearLayout main,
      @androidx.annotation.NonNull android.widget.TextView newConnectionButton,
      @androidx.annotation.NonNull android.widget.TextView tv0) {
    this.rootView = rootView;
    this.btnLangCn = btnLangCn;
    this.btnLangEn = btnLangEn;
    this.connectButton = connectButton;
    this.exitButton = exitButton;
    this.langRow = langRow;
    this.main = main;
    this.newConnectionButton = newConnectionButton;
    this.tv0 = tv0;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so it can still supply layout params, while attaching
    // is left to the step below.
    View root = inflater.inflate(com.aldator.screenreceive.R.layout.activity_main, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, since it is used here directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityMainBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checks run in this order, so if btnLangEn and tv0 were both absent the exception would
      // name btnLangEn.
      id = com.aldator.screenreceive.R.id.btnLangCn;
      TextView btnLangCn = ViewBindings.findChildViewById(rootView, id);
      if (btnLangCn == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.btnLangEn;
      TextView btnLangEn = ViewBindings.findChildViewById(rootView, id);
      if (btnLangEn == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.connectButton;
      TextView connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.exitButton;
      TextView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.langRow;
      LinearLayout langRow = ViewBindings.findChildViewById(rootView, id);
      if (langRow == null) {
        break missingId;
      }

      // The root is cast, not searched for. If the view given to bind is not a LinearLayout this
      // throws ClassCastException, and the root's own id is never checked.
      LinearLayout main = (LinearLayout) rootView;

      id = com.aldator.screenreceive.R.id.newConnectionButton;
      TextView newConnectionButton = ViewBindings.findChildViewById(rootView, id);
      if (newConnectionButton == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, btnLangCn, btnLangEn, connectButton,
          exitButton, langRow, main, newConnectionButton, tv0);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
