/*
 * Ties the rtc_layout_bottom layout to typed fields: bind finds seven required children by ID in a
 * fixed order, and the private constructor stores them with the ConstraintLayout root. Besides
 * inflating on its own, this layout is bound as an include: ActRtcCallBinding.bind passes the
 * include's root to bind here, so a missing child raises the exception with its own name.
 */
package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class RtcLayoutBottomBinding implements ViewBinding {
  /**
   * Root of this layout, or of the include when bound from ActRtcCallBinding; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView answerIv;

  @NonNull
  public final LinearLayout centerLayout;

  @NonNull
  public final AppCompatImageView leaveIv;

  @NonNull
  public final AppCompatImageView muteMicroIv;

  @NonNull
  public final AppCompatImageView muteRemoteIv;

  @NonNull
  public final AppCompatImageView switchCameraIv;

  @NonNull
  public final AppCompatImageView videoControlIv;

  private RtcLayoutBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView answerIv, @NonNull LinearLayout centerLayout,
      @NonNull AppCompatImageView leaveIv, @NonNull AppCompatImageView muteMicroIv,
      @NonNull AppCompatImageView muteRemoteIv, @NonNull AppCompatImageView switchCameraIv,
      @NonNull AppCompatImageView videoControlIv) {
    this.rootView = rootView;
    this.answerIv = answerIv;
    this.centerLayout = centerLayout;
    this.leaveIv = leaveIv;
    this.muteMicroIv = muteMicroIv;
    this.muteRemoteIv = muteRemoteIv;
    this.switchCameraIv = switchCameraIv;
    this.videoControlIv = videoControlIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RtcLayoutBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtcLayoutBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so only addView attaches; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.rtc_layout_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtcLayoutBottomBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves id naming the first missing view; for
    // example, if only switchCameraIv is absent, five lookups pass and the sixth breaks with id
    // set to R.id.switchCameraIv.
    missingId: {
      id = R.id.answerIv;
      AppCompatImageView answerIv = ViewBindings.findChildViewById(rootView, id);
      if (answerIv == null) {
        break missingId;
      }

      id = R.id.centerLayout;
      LinearLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.leaveIv;
      AppCompatImageView leaveIv = ViewBindings.findChildViewById(rootView, id);
      if (leaveIv == null) {
        break missingId;
      }

      id = R.id.muteMicroIv;
      AppCompatImageView muteMicroIv = ViewBindings.findChildViewById(rootView, id);
      if (muteMicroIv == null) {
        break missingId;
      }

      id = R.id.muteRemoteIv;
      AppCompatImageView muteRemoteIv = ViewBindings.findChildViewById(rootView, id);
      if (muteRemoteIv == null) {
        break missingId;
      }

      id = R.id.switchCameraIv;
      AppCompatImageView switchCameraIv = ViewBindings.findChildViewById(rootView, id);
      if (switchCameraIv == null) {
        break missingId;
      }

      id = R.id.videoControlIv;
      AppCompatImageView videoControlIv = ViewBindings.findChildViewById(rootView, id);
      if (videoControlIv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so an include root of another type throws
      // ClassCastException.
      return new RtcLayoutBottomBinding((ConstraintLayout) rootView, answerIv, centerLayout,
          leaveIv, muteMicroIv, muteRemoteIv, switchCameraIv, videoControlIv);
    }
    // getResourceName gives the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
