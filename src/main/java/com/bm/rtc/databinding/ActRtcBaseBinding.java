/*
 * Ties the act_rtc_base layout to typed fields: inflate builds the view tree, and bind checks the
 * two required children before the private constructor stores them. The title area is an included
 * layout whose root goes to RtcLayoutTitleBinding.bind, so its views are reached through
 * titleInclude.
 */
package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class ActRtcBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RtcLayoutTitleBinding titleInclude;

  private ActRtcBaseBinding(@NonNull FrameLayout root, @NonNull FrameLayout content,
      @NonNull FrameLayout rootView, @NonNull RtcLayoutTitleBinding titleInclude) {
    this.root = root;
    this.content = content;
    this.rootView = rootView;
    this.titleInclude = titleInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActRtcBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRtcBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the root's layout parameters come from it
    // while attaching stays here; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.act_rtc_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRtcBaseBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id naming the first missing view for
    // the exception below.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root is cast, not looked up, and a layout root that isn't a FrameLayout raises
      // ClassCastException.
      FrameLayout rootView_ = (FrameLayout) rootView;

      id = R.id.titleInclude;
      View titleInclude = ViewBindings.findChildViewById(rootView, id);
      if (titleInclude == null) {
        break missingId;
      }
      RtcLayoutTitleBinding binding_titleInclude = RtcLayoutTitleBinding.bind(titleInclude);

      return new ActRtcBaseBinding((FrameLayout) rootView, content, rootView_, binding_titleInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
