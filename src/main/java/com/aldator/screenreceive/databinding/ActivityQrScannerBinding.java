/*
 * Gives typed access to the views of the activity_qr_scanner layout, including a CameraX
 * PreviewView. The inflate methods build the tree, and bind checks the required children in order.
 * It fails on the first missing one, so a binding exists only when every view was found.
 */
package com.aldator.screenreceive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldator.screenreceive.R;

@SuppressWarnings("unused")
public final class ActivityQrScannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gifImageView;

  @NonNull
  public final TextView overlayText;

  @NonNull
  public final PreviewView previewView;

  /**
   * Same object as rootView, taken by casting the root in bind.
   */
  @NonNull
  public final FrameLayout qr;

  @NonNull
  public final TextView quit;

  private ActivityQrScannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView gifImageView,
      @NonNull TextView overlayText, @NonNull PreviewView previewView, @NonNull FrameLayout qr,
      @NonNull TextView quit) {
    this.rootView = rootView;
    this.gifImageView = gifImageView;
    this.overlayText = overlayText;
    this.previewView = previewView;
    this.qr = qr;
    this.quit = quit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_scanner, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.gifImageView;
      ImageView gifImageView = ViewBindings.findChildViewById(rootView, id);
      if (gifImageView == null) {
        break missingId;
      }

      id = R.id.overlayText;
      TextView overlayText = ViewBindings.findChildViewById(rootView, id);
      if (overlayText == null) {
        break missingId;
      }

      id = R.id.previewView;
      // findChildViewById is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment, not with the missing-view error.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // A cast instead of a lookup: a root that is not a FrameLayout throws ClassCastException.
      FrameLayout qr = (FrameLayout) rootView;

      id = R.id.quit;
      TextView quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      return new ActivityQrScannerBinding((FrameLayout) rootView, gifImageView, overlayText,
          previewView, qr, quit);
    }
    // id still holds the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
