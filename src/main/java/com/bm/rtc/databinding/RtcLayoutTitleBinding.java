package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

/**
 * Holds the views of rtc_layout_title. ActRtcBaseBinding binds this over its included
 * titleInclude view, so that view must be a ConstraintLayout holding both children.
 */
public final class RtcLayoutTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView rtcBackIv;

  @NonNull
  public final AppCompatTextView titleTv;

  private RtcLayoutTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView rtcBackIv, @NonNull AppCompatTextView titleTv) {
    this.rootView = rootView;
    this.rtcBackIv = rtcBackIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RtcLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtcLayoutTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching the view. It is added
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.rtc_layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtcLayoutTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so the exception names the first view the layout lacks.
    missingId: {
      id = R.id.rtcBackIv;
      AppCompatImageView rtcBackIv = ViewBindings.findChildViewById(rootView, id);
      if (rtcBackIv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      AppCompatTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new RtcLayoutTitleBinding((ConstraintLayout) rootView, rtcBackIv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
