/*
 * Ties the activity_video_chat layout to typed fields: inflate builds the view tree, bind finds
 * the eight required children by ID in a fixed order and stops at the first one absent, and the
 * private constructor stores them. The root is a ConstraintLayout taken straight from bind's
 * argument, and it fills two fields. Views are created with an inflate overload, or an existing
 * tree is wrapped with bind.
 */
package com.bm.rtc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bm.rtc.R;

public final class ActivityVideoChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText channelIdInput;

  @NonNull
  public final GridLayout gridVideoContainer;

  @NonNull
  public final TextView joinRoomBtn;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llChannelDesc;

  @NonNull
  public final LinearLayout llChannelId;

  @NonNull
  public final LinearLayout llChannelLayout;

  @NonNull
  public final ScrollView scrollRemoteContainer;

  /**
   * Same ConstraintLayout as rootView, since bind fills both from one cast of the root.
   */
  @NonNull
  public final ConstraintLayout videoChatMain;

  private ActivityVideoChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText channelIdInput, @NonNull GridLayout gridVideoContainer,
      @NonNull TextView joinRoomBtn, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llChannelDesc, @NonNull LinearLayout llChannelId,
      @NonNull LinearLayout llChannelLayout, @NonNull ScrollView scrollRemoteContainer,
      @NonNull ConstraintLayout videoChatMain) {
    this.rootView = rootView;
    this.channelIdInput = channelIdInput;
    this.gridVideoContainer = gridVideoContainer;
    this.joinRoomBtn = joinRoomBtn;
    this.llBottomBar = llBottomBar;
    this.llChannelDesc = llChannelDesc;
    this.llChannelId = llChannelId;
    this.llChannelLayout = llChannelLayout;
    this.scrollRemoteContainer = scrollRemoteContainer;
    this.videoChatMain = videoChatMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoChatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflater call so addView alone decides attaching; attachToParent true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_video_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoChatBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it naming the missing view; for
    // example, if only ll_channel_id is absent, the first five lookups pass and the sixth breaks
    // with id set to R.id.ll_channel_id.
    missingId: {
      id = R.id.channel_id_input;
      EditText channelIdInput = ViewBindings.findChildViewById(rootView, id);
      if (channelIdInput == null) {
        break missingId;
      }

      id = R.id.grid_video_container;
      GridLayout gridVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (gridVideoContainer == null) {
        break missingId;
      }

      id = R.id.join_room_btn;
      TextView joinRoomBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinRoomBtn == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_channel_desc;
      LinearLayout llChannelDesc = ViewBindings.findChildViewById(rootView, id);
      if (llChannelDesc == null) {
        break missingId;
      }

      id = R.id.ll_channel_id;
      LinearLayout llChannelId = ViewBindings.findChildViewById(rootView, id);
      if (llChannelId == null) {
        break missingId;
      }

      id = R.id.ll_channel_layout;
      LinearLayout llChannelLayout = ViewBindings.findChildViewById(rootView, id);
      if (llChannelLayout == null) {
        break missingId;
      }

      id = R.id.scroll_remote_container;
      ScrollView scrollRemoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollRemoteContainer == null) {
        break missingId;
      }

      // The root is cast here instead of searched because findChildViewById looks only among the
      // root's descendants; a root of another type throws ClassCastException.
      ConstraintLayout videoChatMain = (ConstraintLayout) rootView;

      return new ActivityVideoChatBinding((ConstraintLayout) rootView, channelIdInput,
          gridVideoContainer, joinRoomBtn, llBottomBar, llChannelDesc, llChannelId, llChannelLayout,
          scrollRemoteContainer, videoChatMain);
    }
    // Turns the numeric ID left by the break into its package:type/entry name, so the message
    // names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
