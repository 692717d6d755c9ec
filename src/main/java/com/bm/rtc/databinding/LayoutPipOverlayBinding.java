/*
 * Ties the layout_pip_overlay layout to typed fields: inflate builds the view tree, bind finds six
 * required children by ID in a fixed order, and the private constructor stores them with the
 * RelativeLayout root. The first child found missing stops bind and raises a NullPointerException
 * naming that view's resource.
 */
package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class LayoutPipOverlayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final AppCompatTextView durationTv;

  @NonNull
  public final AppCompatTextView pinyin;

  @NonNull
  public final AppCompatTextView stateTv;

  @NonNull
  public final LinearLayoutCompat userInfoLayout;

  @NonNull
  public final AppCompatTextView userNameTv;

  private LayoutPipOverlayBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView avatarIv, @NonNull AppCompatTextView durationTv,
      @NonNull AppCompatTextView pinyin, @NonNull AppCompatTextView stateTv,
      @NonNull LinearLayoutCompat userInfoLayout, @NonNull AppCompatTextView userNameTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.durationTv = durationTv;
    this.pinyin = pinyin;
    this.stateTv = stateTv;
    this.userInfoLayout = userInfoLayout;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPipOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPipOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so only the addView below attaches; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_pip_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPipOverlayBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves id naming the missing view; for example, if
    // only durationTv is absent, avatarIv passes and the second step breaks with id set to
    // R.id.durationTv.
    missingId: {
      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.durationTv;
      AppCompatTextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.pinyin;
      AppCompatTextView pinyin = ViewBindings.findChildViewById(rootView, id);
      if (pinyin == null) {
        break missingId;
      }

      id = R.id.stateTv;
      AppCompatTextView stateTv = ViewBindings.findChildViewById(rootView, id);
      if (stateTv == null) {
        break missingId;
      }

      id = R.id.userInfoLayout;
      LinearLayoutCompat userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.userNameTv;
      AppCompatTextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, and a root of another type throws ClassCastException.
      return new LayoutPipOverlayBinding((RelativeLayout) rootView, avatarIv, durationTv, pinyin,
          stateTv, userInfoLayout, userNameTv);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message points
    // at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
