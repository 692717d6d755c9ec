/*
 * Ties the layout_incoming layout to typed fields: inflate builds the view tree, bind finds eight
 * required children by ID, and the private constructor stores them. There are two roots to keep
 * apart: the outer FrameLayout returned by getRoot, and a child ConstraintLayout whose ID is
 * rootView and which the public rootView field holds. bind stops at the first missing child and
 * throws with its name.
 */
package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class LayoutIncomingBinding implements ViewBinding {
  /**
   * The outer FrameLayout from bind's argument; getRoot returns this, not rootView.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatImageView accept;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final FrameLayout avatarLayout;

  @NonNull
  public final AppCompatTextView descTv;

  @NonNull
  public final AppCompatTextView pinyin;

  @NonNull
  public final AppCompatImageView reject;

  /**
   * A child found by the ID rootView, distinct from the outer root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView userNameTv;

  private LayoutIncomingBinding(@NonNull FrameLayout root, @NonNull AppCompatImageView accept,
      @NonNull AppCompatImageView avatarIv, @NonNull FrameLayout avatarLayout,
      @NonNull AppCompatTextView descTv, @NonNull AppCompatTextView pinyin,
      @NonNull AppCompatImageView reject, @NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView userNameTv) {
    this.root = root;
    this.accept = accept;
    this.avatarIv = avatarIv;
    this.avatarLayout = avatarLayout;
    this.descTv = descTv;
    this.pinyin = pinyin;
    this.reject = reject;
    this.rootView = rootView;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutIncomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIncomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so the root gets the parent's layout parameters but
    // only addView attaches it; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_incoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIncomingBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each search lets a break report the first missing view; later lookups are
    // skipped.
    missingId: {
      id = R.id.accept;
      AppCompatImageView accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      FrameLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.descTv;
      AppCompatTextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.pinyin;
      AppCompatTextView pinyin = ViewBindings.findChildViewById(rootView, id);
      if (pinyin == null) {
        break missingId;
      }

      id = R.id.reject;
      AppCompatImageView reject = ViewBindings.findChildViewById(rootView, id);
      if (reject == null) {
        break missingId;
      }

      // Found by ID like any child; it is named rootView_ so it does not clash with the rootView
      // parameter.
      id = R.id.rootView;
      ConstraintLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.userNameTv;
      AppCompatTextView userNameTv = ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      // The outer root is cast to FrameLayout and throws ClassCastException if it is another type.
      return new LayoutIncomingBinding((FrameLayout) rootView, accept, avatarIv, avatarLayout,
          descTv, pinyin, reject, rootView_, userNameTv);
    }
    // getResourceName gives the full package:type/entry name of the ID that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
