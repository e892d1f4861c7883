/*
 * Gives typed access to the views of the screen_share_activity layout: a WebRTC
 * SurfaceViewRenderer, a status TextView and an overlay view. The inflate methods create the tree
 * and pass its root to bind. bind verifies each required child in order and throws for the first
 * one absent, so every field of a built binding refers to a real view.
 */
package com.aldator.screenreceive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import org.webrtc.SurfaceViewRenderer;

@SuppressWarnings("unused")
public final class ScreenShareActivityBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final android.widget.FrameLayout rootView;

  @androidx.annotation.NonNull
  public final org.webrtc.SurfaceViewRenderer remoteView;

  @androidx.annotation.NonNull
  public final FrameLayout share;

  @androidx.annotation.NonNull
  public final TextView statusText;

  /**
   * Typed only as View, so any view class under this id is accepted.
   */
  @androidx.annotation.NonNull
  public final View videoOverlay;

  private ScreenShareActivityBinding(@androidx.annotation.NonNull android.widget.FrameLayout rootView,
      @androidx.annotation.NonNull org.webrtc.SurfaceViewRenderer remoteView,
      @androidx.annotation.NonNull FrameLayout share, @androidx.annotation.NonNull TextView statusText,
      @androidx.annotation.NonNull View videoOverlay) {
    this.rootView = rootView;
    this.remoteView = remoteView;
    // share and rootView refer to the same FrameLayout.
    this.share = share;
    this.statusText = statusText;
    this.videoOverlay = videoOverlay;
  }

  @Override
  @androidx.annotation.NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ScreenShareActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays unattached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ScreenShareActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.aldator.screenreceive.R.layout.screen_share_activity, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ScreenShareActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = com.aldator.screenreceive.R.id.remoteView;
      // The renderer is checked first, so its absence is reported even if later views are also
      // missing.
      SurfaceViewRenderer remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }

      // Cast, not looked up: a root of another class throws ClassCastException before statusText
      // is checked.
      FrameLayout share = (FrameLayout) rootView;

      id = com.aldator.screenreceive.R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = com.aldator.screenreceive.R.id.videoOverlay;
      View videoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoOverlay == null) {
        break missingId;
      }

      return new ScreenShareActivityBinding((FrameLayout) rootView, remoteView, share, statusText,
          videoOverlay);
    }
    // id names the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
