/*
 * Ties the act_rtc_call layout to typed fields: inflate builds the view tree, and bind looks up
 * nine required children in a fixed order, stops at the first one absent, and passes the rest to
 * the private constructor. The bottom controls are an included layout, so bind wraps that
 * include's root with RtcLayoutBottomBinding.bind, which runs its own lookups. Callers use an
 * inflate overload to create new views, or bind when the tree already exists.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class ActRtcCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final FrameLayout avatarLayout;

  /**
   * A nested binding rather than a view; the bottom buttons are reached through its own fields.
   */
  @NonNull
  public final RtcLayoutBottomBinding bottomLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView pinyin;

  @NonNull
  public final FrameLayout remoteContainer;

  @NonNull
  public final AppCompatTextView stateTv;

  @NonNull
  public final LinearLayoutCompat userInfoLayout;

  @NonNull
  public final AppCompatTextView userNameTv;

  private ActRtcCallBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView avatarIv,
      @NonNull FrameLayout avatarLayout, @NonNull RtcLayoutBottomBinding bottomLayout,
      @NonNull FrameLayout container, @NonNull AppCompatTextView pinyin,
      @NonNull FrameLayout remoteContainer, @NonNull AppCompatTextView stateTv,
      @NonNull LinearLayoutCompat userInfoLayout, @NonNull AppCompatTextView userNameTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.avatarLayout = avatarLayout;
    this.bottomLayout = bottomLayout;
    this.container = container;
    this.pinyin = pinyin;
    this.remoteContainer = remoteContainer;
    this.stateTv = stateTv;
    this.userInfoLayout = userInfoLayout;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRtcCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRtcCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView runs only on request, so the same inflated root
    // reaches bind either way; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.act_rtc_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRtcCallBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break out of this block leaves id naming the
    // view that was missing, and lookups after it are skipped.
    missingId: {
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

      id = R.id.bottomLayout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Runs only once the include's root is found; a view missing inside the include makes
      // RtcLayoutBottomBinding.bind throw with that inner view's name instead.
      RtcLayoutBottomBinding binding_bottomLayout = RtcLayoutBottomBinding.bind(bottomLayout);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pinyin;
      AppCompatTextView pinyin = ViewBindings.findChildViewById(rootView, id);
      if (pinyin == null) {
        break missingId;
      }

      id = R.id.remoteContainer;
      FrameLayout remoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteContainer == null) {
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

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout.
      return new ActRtcCallBinding((FrameLayout) rootView, avatarIv, avatarLayout,
          binding_bottomLayout, container, pinyin, remoteContainer, stateTv, userInfoLayout,
          userNameTv);
    }
    // getResourceName yields the full package:type/entry name, so an absent stateTv gives a
    // message ending in id/stateTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
