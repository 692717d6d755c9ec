/*
 * Runs a one-to-one voice or video call screen on top of the RTC engine. initView sets up the
 * main-thread handler and the insets, and registers for channel query results; initData reads both
 * parties from the Intent, draws the waiting state, and configures the engine, preview and
 * ringtone. The channel is joined only when queryChannelResult delivers a token for this user.
 * When the peer comes online, the ringtone stops, the UI switches to the in-call state and a
 * once-per-second loop updates the duration and sends a data-channel heartbeat. The shared flags
 * isWaitCall, callStartMs and isInPipMode decide what the main layout and the picture-in-picture
 * overlay show, and destroyRtcEngine ends the call, tears down once, and finishes the activity.
 */
package com.bm.rtc;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngine.AliRtcAudioTrack;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatus;
import com.alivc.rtc.AliRtcEngine.AliRtcConnectionStatusChangeReason;
import com.alivc.rtc.AliRtcEngine.AliRtcDataChannelMsg;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceExceptionType;
import com.alivc.rtc.AliRtcEngine.AliRtcEngineLocalDeviceType;
import com.alivc.rtc.AliRtcEngine.AliRtcStats;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.AliRtcEngineEventListener;
import com.alivc.rtc.AliRtcEngineNotify;
import com.bm.rtc.databinding.ActRtcCallBinding;
import com.bm.rtc.keycenter.ToastHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;

import java.util.Locale;

/**
 * Through IJoinChannelListener it receives channel status JSON in queryChannelResult, and through
 * IShowIncomingListener it can float another incoming call while it is resumed; views are reached
 * through the inherited mBindView and baseBind.
 */
public class RTCCallActivity extends BaseRTCActivity<ActRtcCallBinding> implements IJoinChannelListener,IShowIncomingListener {

    /**
     * Tag used by the SDK notify callbacks; several other logs use their own literal tags.
     */
    private static String TAG = "RTCCallActivity";

    private String uid; //用户id
    private String toUserId;
    private String toUserName;
    private String toUserAvatar;
    /**
     * Defaults to true when the Intent lacks the extra; it chooses the ringtone, arms the
     * no-answer timeout, starts preview before joining instead of at join, and shapes the
     * waiting-state buttons.
     */
    private boolean isSender = false;//是否是发送者
    /**
     * When true, initData answers immediately and startRTCCall skips the ringtone.
     */
    private boolean isAccept = false;
    /**
     * Set only by joinChannel; onAuthInfoWillExpire passes this same value back to the engine.
     */
    private   String mToken;
    /**
     * Cleared by answer() or by the peer coming online and never set back; changeViewState and
     * both picture-in-picture builders branch on it.
     */
    private boolean isWaitCall = true;//是否是等待接通电话状态
    private boolean isInPipMode = false;//是否在画中画模式
    /**
     * -1 means no timer; set once when the peer first comes online and reset to -1 in teardown,
     * which also stops durationRunnable because it reposts only while the value is positive.
     */
    private long callStartMs = -1L;//通话开始时间
    /**
     * Set in onDestroy so that a late query result cannot start a join on a dead screen.
     */
    private boolean isActivityDestroyed = false;//Activity是否已销毁
    /**
     * True from entering picture-in-picture until leaving it, so onStop can tell that the floating
     * window was dismissed instead of expanded.
     */
    private boolean wasInPipSession = false; // 标记是否在画中画会话中

    /**
     * Main-looper handler created in initView; callbacks that touch views post here, and the
     * timeouts and duration ticks are scheduled on it.
     */
    private Handler handler;

    /**
     * Null before initAndSetupRtcEngine and after teardown, which is why every button handler
     * checks it first.
     */
    private AliRtcEngine mAliRtcEngine = null;//RtcEngine对象

    /**
     * Created only by startPreview for video calls, so voice calls leave it null.
     */
    private SurfaceView localSurfaceView; //本地预览视图
    /**
     * Created when the peer's camera track becomes available; both surfaces are nulled in
     * teardown.
     */
    private SurfaceView remoteSurfaceView; //远端视图
    /**
     * Kept so the local view can be bound to the engine again after picture-in-picture ends.
     */
    private AliRtcVideoCanvas mLocalVideoCanvas = null; // 本地画布对象
    private boolean isEnableCamera = true;//摄像头采集是否开启
    private boolean isMute = false;//静音
    private boolean isRemoteMute = false; //是否关闭远端播放声音

    /**
     * False means local video fills the main container and remote sits in the small
     * remoteContainer; true means they are swapped. Only the remoteContainer click handler flips
     * it.
     */
    private boolean isChangeSurface = false;

    // ====== 画中画悬浮层 ======
    private FrameLayout mPipVideoContainer; // 画中画容器
    /**
     * These overlay views are built by createOrUpdatePipOverlay and nulled by
     * removePipVideoContainer, so they are non-null only while the overlay exists.
     */
    private View mPipRootView; // 画中画根布局（复用项目样式）
    private View mPipUserLayout; // 头像/昵称/邀请状态
    /**
     * Also written by durationRunnable, which null-checks it because it is null outside
     * picture-in-picture.
     */
    private TextView durationTv; // 时长

    /**
     * Both end the call: the caller's no-answer timeout and the peer-silence timeout.
     */
    private Runnable noAnswerRunnable = this::destroyRtcEngine;
    /**
     * The silence timeout is armed only when the first data-channel message from toUserId arrives,
     * and each later message pushes the deadline back; onDestroy nulls both fields after clearing
     * the handler.
     */
    private Runnable peerSilenceRunnable = this::destroyRtcEngine;

    //RTC回调监听
    private final AliRtcEngineEventListener mRtcEngineEventListener = new AliRtcEngineEventListener() {

        // Join results are only logged; the UI stays in the waiting state until the peer is
        // reported online.
        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            handleJoinResult(result, channel, userId);
        }

        // Leaving needs no extra handling because destroyRtcEngine already finishes the screen.
        @Override
        public void onLeaveChannelResult(int result, AliRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
        }

        @Override
        public void onConnectionStatusChange(AliRtcConnectionStatus status, AliRtcConnectionStatusChangeReason reason) {
            super.onConnectionStatusChange(status, reason);
            // Posted so the toast runs on the main thread whichever thread delivers the callback.
            handler.post(() -> {
                // Only the failed state is reported, and only with a toast; other statuses are
                // ignored and the call is not ended here.
                if (status == AliRtcConnectionStatus.AliRtcConnectionStatusFailed) {
                    ToastHelper.showToast(RTCCallActivity.this, R.string.video_chat_connection_failed, Toast.LENGTH_SHORT);
                }
            });
        }

        // A camera or microphone fault ends the whole call after a toast.
        @Override
        public void OnLocalDeviceException(AliRtcEngineLocalDeviceType deviceType, AliRtcEngineLocalDeviceExceptionType exceptionType, String msg) {
            super.OnLocalDeviceException(deviceType, exceptionType, msg);
            handler.post(() -> {
                Log.i("====", "OnLocalDeviceException deviceType: "+deviceType+" exceptionType: "+exceptionType+" msg: "+msg);
                Toast.makeText(RTCCallActivity.this, R.string.video_chat_connection_failed, Toast.LENGTH_SHORT).show();
                // Runs inside the posted block, so teardown happens on the main thread after the
                // toast is queued.
                destroyRtcEngine();
            });
        }
    };

    private final AliRtcEngineNotify mRtcEngineNotify = new AliRtcEngineNotify() {

        @Override
        public void onAuthInfoWillExpire() {
            super.onAuthInfoWillExpire();
            //鉴权即将过期时刷新鉴权信息
            if (mAliRtcEngine != null && !TextUtils.isEmpty(mToken)) {
                // Refreshes with the token stored at join; no new token is requested here.
                mAliRtcEngine.refreshAuthInfo(mToken);
            }
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            handler.post(() -> {
                // The peer being online is what moves the screen from ringing to connected, for
                // the caller and the callee alike.
                stopAllAudioEffect();
                isWaitCall = false;
                changeViewState();
                // Cancels the caller's 60-second no-answer timeout.
                handler.removeCallbacks(noAnswerRunnable);
                // 以对端user上线作为通话计时起点
                if (callStartMs <= 0L) {
                    callStartMs = System.currentTimeMillis();
                    // Removing before posting keeps a single tick loop running.
                    handler.removeCallbacks(durationRunnable);
                    handler.post(durationRunnable);
                }
                // 如果当前在画中画，显示PIP悬浮层和远端视频
                if (isInPipMode) {
                    // If the peer connects while the screen is already in picture-in-picture, the
                    // overlay is rebuilt so it switches from the caller info to the duration and
                    // attaches any remote surface.
                    showPipVideoContainer();
                }
            });
        }

        @Override
        public void onRemoteUserSubscribedDataChannel(String sessionId) {
            super.onRemoteUserSubscribedDataChannel(sessionId);
            // Logged only.
            Log.i(TAG, "onRemoteUserSubscribedDataChannel: "+sessionId);
        }

        @Override
        public void onDataChannelMessage(String uid, AliRtcDataChannelMsg dataChannelMsg) {
            super.onDataChannelMessage(uid, dataChannelMsg);
            Log.i(TAG, "onDataChannelMessage: "+uid);
            // Only messages sent by the peer count as heartbeats; messages from anyone else leave
            // the timer alone.
            if (TextUtils.equals(uid, toUserId)) {
                handler.removeCallbacks(peerSilenceRunnable);
                // A 10000 ms window: with messages at 0 s and 4 s and none after, the call ends at
                // 14 s.
                handler.postDelayed(peerSilenceRunnable, 10000);
            }
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            // Any peer going offline ends the call, whatever the reason.
            handler.post(RTCCallActivity.this::destroyRtcEngine);
            Log.i(TAG, "onRemoteUserOffLineNotify: ");
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {
            Log.i(TAG, "onRemoteTrackAvailableNotify: ");
            handler.post(() -> {
                // Only the camera track creates the remote view; any other video track value is
                // ignored.
                if(videoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                    viewRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onBye(int code) {
            // Logged only.
            handler.post(() -> Log.i("====", "onBye code:"+code));
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
            Log.i(TAG, "onUserWillResignActive"+uid);
        }
    };

    /**
     * Each second it writes the elapsed time to the overlay, the state text and the title, then
     * sends one heartbeat. For example, a start 75,400 ms ago shows "01:15". It stops rescheduling
     * once callStartMs is reset.
     */
    private final Runnable durationRunnable = new Runnable() {
        @Override
        public void run() {
            if (callStartMs > 0L) {
                // Clamped to zero so that a clock moved backwards cannot produce a negative
                // duration.
                long elapsed = Math.max(0L, System.currentTimeMillis() - callStartMs);
                String text = formatDuration(elapsed);
                if (durationTv != null) {
                    durationTv.setText(text);
                }
               if (mBindView != null) {
                   mBindView.stateTv.setText(text);
               }
                if (baseBind != null) {
                    baseBind.titleInclude.titleTv.setText(text);
                }
                // The heartbeat that the receiving side's onDataChannelMessage uses to push back
                // its 10-second silence timeout.
                handleSendMsg();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView() {
        handler = new Handler(Looper.getMainLooper());
        // The user info block gets a top padding of the status bar height plus 60 dp.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(RTCCallActivity.this);
        mBindView.userInfoLayout.setPadding(0, statusBarHeight + dpToPx(60), 0, 0);
        // Deferred with post until the container is attached; it moves the small video window down
        // to the status bar height plus 80 dp.
        mBindView.remoteContainer.post(() -> {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBindView.remoteContainer.getLayoutParams();
            layoutParams.topMargin = statusBarHeight + dpToPx(80);
            mBindView.remoteContainer.setLayoutParams(layoutParams);
        });
        //间距适配
        ViewCompat.setOnApplyWindowInsetsListener(mBindView.getRoot(), (v, insets) -> {
            boolean isNavigationBarsVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars());

            //应用底部间距
            int paddingPx = dpToPx(18);
            int navigationBarHeight  = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            // A hidden or zero-height navigation bar leaves only the 18 dp padding.
            if (!isNavigationBarsVisible || navigationBarHeight  <= 0) {
                navigationBarHeight = 0;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBindView.bottomLayout.getRoot().getLayoutParams();
            layoutParams.bottomMargin = navigationBarHeight + paddingPx;
            return insets;
        });
        //添加监听
        RTCEngine.joinChannelListeners.add(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        toUserId = intent.getStringExtra("toUserId");
        toUserName = intent.getStringExtra("toUserName");
        toUserAvatar = intent.getStringExtra("toUserAvatar");
        // Without the extra, the screen acts as the caller.
        isSender = intent.getBooleanExtra("isSender", true);
        isAccept = intent.getBooleanExtra("isAccept", false);

        // 加载头像
        Glide.with(this).load(toUserAvatar).circleCrop().into(mBindView.avatarIv);
        mBindView.userNameTv.setText(toUserName);
        // Guarded because substring(0,1) would throw on an empty name.
        if(!TextUtils.isEmpty(toUserName)) {
            mBindView.pinyin.setText(toUserName.substring(0,1));
        }
        changeViewState();

        // Answering from the Intent happens before the engine exists; answer() only notifies the
        // server and updates the UI, and joining still waits for queryChannelResult.
        if(isAccept) {
            answer();
        }
        // The title later shows the duration, so it is shown only for video calls.
        baseBind.titleInclude.titleTv.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        //开始呼叫
        startRTCCall();
        if(isSender) {
            // The caller gives up after 60,000 ms if the peer never comes online; the peer coming
            // online cancels this.
            handler.postDelayed(noAnswerRunnable, 60 * 1000);
        }
    }

    /**
     * Rounds up, so 60 dp at density 2.625 gives 157.5, which becomes 158 px.
     */
    private int dpToPx(float valueInDp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) Math.ceil(density * valueInDp);
    }

    /**
     * Minutes are not capped at 59: 3,725,000 ms becomes 3,725 s, shown as "62:05".
     */
    private String formatDuration(long ms) {
        long totalSeconds = ms / 1000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复来电监听
        RTCEngine.showIncomingListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停来电监听
        RTCEngine.showIncomingListener = null;
    }

    @Override
    protected void permissionReject() {
        super.permissionReject();
        // Denied permissions end the call, and the server is told through callAnswer(false).
        Toaster.show("权限被拒绝");
        destroyRtcEngine();
    }

    @Override
    protected void setListener() {
        // The back icon minimises the call into picture-in-picture instead of hanging up.
        baseBind.titleInclude.rtcBackIv.setOnClickListener(v -> {
            //进入画中画模式
            enterPIPMode();
        });

        // 切换摄像头
        mBindView.bottomLayout.switchCameraIv.setOnClickListener(v -> {
            if (mAliRtcEngine != null) {
                mAliRtcEngine.switchCamera();
            }
        });

        // 摄像头开关
        mBindView.bottomLayout.videoControlIv.setOnClickListener(v -> {
            if (mAliRtcEngine != null) {
                if (isEnableCamera) {
                    mAliRtcEngine.enableVideoCapture(false);
                    isEnableCamera = false;
                    mBindView.bottomLayout.videoControlIv.setImageResource(R.drawable.rtc_icon_video_close);
                } else {
                    mAliRtcEngine.enableVideoCapture(true);
                    isEnableCamera = true;
                    mBindView.bottomLayout.videoControlIv.setImageResource(R.drawable.rtc_icon_video);
                }
            }
        });

        // 静音开关
        mBindView.bottomLayout.muteMicroIv.setOnClickListener(v -> {
            if (mAliRtcEngine != null) {
                // Mutes all local audio sent to the peer, and the icon follows the new state.
                isMute = !isMute;
                mAliRtcEngine.muteLocalMic(isMute, AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAllAudioMode);
                mBindView.bottomLayout.muteMicroIv.setImageResource(isMute ? R.drawable.rtc_ic_call_un_mic : R.drawable.rtc_ic_call_mic);
            }
        });

        // 远端音频开关
        mBindView.bottomLayout.muteRemoteIv.setOnClickListener(v -> {
            if (mAliRtcEngine != null) {
                // Silences playback of every remote user on this device only.
                isRemoteMute = !isRemoteMute;
                mAliRtcEngine.muteAllRemoteAudioPlaying(isRemoteMute);
                mBindView.bottomLayout.muteRemoteIv.setImageResource(isRemoteMute ? R.drawable.rtc_icon_vol_close : R.drawable.rtc_icon_vol);
            }
        });

        // 离开通话
        mBindView.bottomLayout.leaveIv.setOnClickListener(v ->destroyRtcEngine());

        // 接听
        mBindView.bottomLayout.answerIv.setOnClickListener(v -> answer());

        // Swaps the large and small videos. It does nothing until both surfaces exist, and
        // viewRemoteVideo also triggers it through performClick. Both containers are emptied first
        // because a view can have only one parent.
        mBindView.remoteContainer.setOnClickListener((l) -> {
            if (localSurfaceView == null || remoteSurfaceView == null) {
                return;
            }
            mBindView.container.removeAllViews();
            mBindView.remoteContainer.removeAllViews();
            if(isChangeSurface) {
                isChangeSurface = false;
                mBindView.container.addView(localSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                mBindView.remoteContainer.addView(remoteSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            }else {
                // When the flag is false before the click, the remote video goes large and the
                // local video goes small.
                isChangeSurface = true;
                mBindView.container.addView(remoteSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                mBindView.remoteContainer.addView(localSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            }
        });

        // 返回键进入画中画
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back never finishes the screen; it enters picture-in-picture, and it is ignored
                // while already in picture-in-picture.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                    enterPIPMode();
                }
            }
        });
    }

    private void answer() {
        // Only reports acceptance; the join starts when queryChannelResult later supplies this
        // user's token.
        RTCEngine.callAnswer(true, rtcId);
        isWaitCall = false;
        stopAllAudioEffect();
        changeViewState();
        mBindView.stateTv.setText(getString(R.string.rtc_answering));
    }

    /** 根据当前状态更新界面 */
    private void changeViewState() {
        // Posted so it can be called from any thread. While waiting, the caller sees the calling
        // text and, for video calls, the camera controls, and the callee sees the invitation text
        // and the answer button. Once connected, the answer button is hidden, audio controls are
        // shown, and video controls appear only for video calls.
        handler.post(() -> {
            if(isWaitCall) {
                String content = getString(isVideo ? R.string.rtc_video : R.string.rtc_voice);
                mBindView.stateTv.setText(isSender ? getString(R.string.rtc_calling) : String.format(getString(R.string.rtc_invite_content),content));
                mBindView.bottomLayout.answerIv.setVisibility(isSender ? View.GONE : View.VISIBLE);
                if(isVideo) {
                    mBindView.bottomLayout.videoControlIv.setVisibility(isSender ? View.VISIBLE : View.GONE);
                    mBindView.bottomLayout.switchCameraIv.setVisibility(isSender ? View.VISIBLE : View.GONE);
                    mBindView.bottomLayout.muteRemoteIv.setVisibility(View.GONE);
                    mBindView.bottomLayout.muteMicroIv.setVisibility(View.GONE);
                }else {
                    mBindView.bottomLayout.videoControlIv.setVisibility(View.GONE);
                    mBindView.bottomLayout.switchCameraIv.setVisibility(View.GONE);
                    mBindView.bottomLayout.muteRemoteIv.setVisibility(isSender ? View.VISIBLE : View.GONE);
                    mBindView.bottomLayout.muteMicroIv.setVisibility(isSender ? View.VISIBLE : View.GONE);
                }
            }else {
                mBindView.bottomLayout.answerIv.setVisibility(View.GONE);
                mBindView.bottomLayout.muteRemoteIv.setVisibility(View.VISIBLE);
                mBindView.bottomLayout.muteMicroIv.setVisibility(View.VISIBLE);
                if(isVideo) {
                    mBindView.remoteContainer.setVisibility(View.VISIBLE);
                    mBindView.bottomLayout.videoControlIv.setVisibility(View.VISIBLE);
                    mBindView.bottomLayout.switchCameraIv.setVisibility(View.VISIBLE);
                }else {
                    mBindView.remoteContainer.setVisibility(View.GONE);
                    mBindView.bottomLayout.videoControlIv.setVisibility(View.GONE);
                    mBindView.bottomLayout.switchCameraIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 初始化加入频道结果 */
    private void handleJoinResult(int result, String channel, String userId) {
        // Logs success when result is 0 and the error code otherwise.
        handler.post(() -> Log.i("====", "handleJoinResult: " + (result == 0 ? ("User " + userId + " Join " + channel + " Success") : ("User " + userId + " Join " + channel + " Failed！，" + " error：" + result))));
    }

    private void startRTCCall() {
        initAndSetupRtcEngine();
        // The caller previews at once; the callee's preview starts in joinChannel.
        if(isSender) {
            startPreview();
        }
        // An already accepted call skips the ringtone.
        if(!isAccept) {
            startAudioAccompany();
        }
    }

    // 初始化 RTC 引擎并设置基本参数
    private void initAndSetupRtcEngine() {
        // An existing engine is reused, but the listeners and settings are applied again.
        if (mAliRtcEngine == null) {
            mAliRtcEngine = AliRtcEngine.getInstance(this);
        }
        mAliRtcEngine.setRtcEngineEventListener(mRtcEngineEventListener);
        mAliRtcEngine.setRtcEngineNotify(mRtcEngineNotify);
        // 设置频道场景：互动直播
        mAliRtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
        // 设置角色：是在互动模式下角色。角色决定了是否能说话，是否能发画面
        mAliRtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkInteractive);
        // 设置音频Profile ，高清音质和默认音频采集方式；音乐模式对音乐优化
        mAliRtcEngine.setAudioProfile(
                AliRtcEngine.AliRtcAudioProfile.AliRtcEngineHighQualityMode,
                AliRtcEngine.AliRtcAudioScenario.AliRtcSceneMusicMode
        );

        mAliRtcEngine.setCapturePipelineScaleMode(AliRtcEngine.AliRtcCapturePipelineScaleMode.AliRtcCapturePipelineScaleModePost);
        // 配置视频编码。1280x720，帧率20，码率1200
        AliRtcEngine.AliRtcVideoEncoderConfiguration configuration = new AliRtcEngine.AliRtcVideoEncoderConfiguration();
        // Portrait 720 by 1280 at 20 fps and bitrate 1200; the adaptive orientation mode lets the
        // encoder follow device rotation.
        configuration.dimensions = new AliRtcEngine.AliRtcVideoDimensions(720, 1280);
        configuration.frameRate = 20;
        configuration.bitrate = 1200;
        configuration.keyFrameInterval = 2000;
        configuration.orientationMode = AliRtcEngine.AliRtcVideoEncoderOrientationMode.AliRtcVideoEncoderOrientationModeAdaptive;
        // 配置SDK
        mAliRtcEngine.setVideoEncoderConfiguration(configuration);
        // 是否开启音频采集并推送到远端。true : 开启；false : 关闭。
        mAliRtcEngine.publishLocalAudioStream(true);
        // 是否开启视频采集并推送到远端。true : 开启；false : 关闭。
        mAliRtcEngine.publishLocalVideoStream(isVideo);
        // 默认订阅所有远端用户的音频流。true : 自动订阅；false : 不自动订阅。
        mAliRtcEngine.setDefaultSubscribeAllRemoteAudioStreams(true);
        // 订阅指定远端用户的音频流或者配置订阅远端所有用户的音频流。true : 订阅；false : 取消订阅 。
        mAliRtcEngine.subscribeAllRemoteAudioStreams(true);
        // 默认订阅所有远端用户的视频流。true : 自动订阅；false : 不自动订阅。
        mAliRtcEngine.setDefaultSubscribeAllRemoteVideoStreams(isVideo);
        // 订阅指定远端用户的视频流或者配置订阅远端所有用户的视频流。true : 订阅；false : 取消订阅 。
        mAliRtcEngine.subscribeAllRemoteVideoStreams(isVideo);
        //开启数据通道
        String parameter = "{\"data\":{\"enablePubDataChannel\":true,\"enableSubDataChannel\":true}}";
        // Turns on data-channel publishing and subscribing, which the heartbeat in handleSendMsg
        // and onDataChannelMessage rely on.
        mAliRtcEngine.setParameter(parameter);
    }


    // 启动本地预览
    private void startPreview() {
        // Voice calls return here, so localSurfaceView stays null and the swap click stays inert.
        if (mAliRtcEngine == null || !isVideo) return;
        localSurfaceView = mAliRtcEngine.createRenderSurfaceView(this);
        // Drawn above the window, so the local preview stays visible over other content in its
        // container.
        localSurfaceView.setZOrderOnTop(true);
        localSurfaceView.setZOrderMediaOverlay(true);

        mBindView.container.addView(localSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        mLocalVideoCanvas = new AliRtcEngine.AliRtcVideoCanvas();
        mLocalVideoCanvas.view = localSurfaceView;
        // The canvas binds the surface to the camera track before preview starts.
        mAliRtcEngine.setLocalViewConfig(mLocalVideoCanvas, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
        mAliRtcEngine.startPreview();
    }

    private void handleSendMsg() {
        // One-byte custom message; the receiver checks only the sender id, not the content.
        AliRtcDataChannelMsg msg = new AliRtcDataChannelMsg();
        msg.type = AliRtcEngine.AliRtcDataMsgType.AliEngineDataMsgCustom;
        msg.data = new byte[1];
        mAliRtcEngine.sendDataChannelMsg(msg);
    }

    // 开始播放铃声音效（主叫/被叫不同资源）
    private void startAudioAccompany() {
        if (mAliRtcEngine == null) return;
        try {
            // The caller hears one asset and the callee the other; playback errors are only
            // logged, so the call continues without a ringtone.
            AudioPlayerManager.playAsset(this, isSender ? "lim_rtc_call.mp3" : "lim_rtc_receive.mp3", true);
        }catch (Exception e) {
            Log.i("startAudioAccompany: ", "播放背景音乐异常");
        }

    }

    private void stopAllAudioEffect() {
        // Called when the call connects, is answered or is torn down.
        AudioPlayerManager.stop();
    }

    //加入频道
    private synchronized void joinChannel(String token) {
        // Synchronized, and it bails out once the screen is finishing or destroyed, or when the
        // call id or token is missing.
        if(isFinishing() || isActivityDestroyed) {
            return;
        }
        if (TextUtils.isEmpty(rtcId) || TextUtils.isEmpty(token)) {
            return;
        }
        if (mAliRtcEngine == null) {
            // Re-creates the engine if teardown or some earlier path left it null.
            initAndSetupRtcEngine();
        }
        if (mAliRtcEngine == null) {
            return;
        }
        if(!isSender) {
            // The callee's local preview begins only now, when the join actually starts.
            startPreview();
        }
        mToken = token;
        mAliRtcEngine.joinChannel(mToken, null, null, null);
        // Marked joined as soon as the request is made, not on success, so repeated query results
        // cannot start a second join.
        RTCEngine.hasJoined = true;
        EasyWindowManager.onJoinStateChanged();
    }

    /** 对端上线并开启了视频，显示对端视频到大窗口 */
    private void viewRemoteVideo(String userId) {
        // Hides the caller info so the video is unobstructed.
        mBindView.avatarLayout.setVisibility(View.GONE);
        mBindView.userNameTv.setVisibility(View.GONE);
        mBindView.stateTv.setVisibility(View.GONE);
        remoteSurfaceView = mAliRtcEngine.createRenderSurfaceView(this);
        remoteSurfaceView.setZOrderMediaOverlay(true);
        AliRtcVideoCanvas remoteVideoCanvas = new AliRtcVideoCanvas();
        remoteVideoCanvas.view = remoteSurfaceView;
        mAliRtcEngine.setRemoteViewConfig(remoteVideoCanvas, userId, AliRtcVideoTrack.AliRtcVideoTrackCamera);
        // Triggers the swap handler: with local video in the main container, the remote video
        // moves there and the local one moves to the small window.
        mBindView.remoteContainer.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("=====", "onDestroy: ");
        // Set before teardown so a pending query result cannot rejoin.
        isActivityDestroyed = true;
        // A finished call has already nulled the engine, so teardown runs only if the screen was
        // destroyed mid-call.
        if (mAliRtcEngine != null) {
            destroyRtcEngine();
        }
        noAnswerRunnable = null;
        peerSilenceRunnable = null;
        // Clears every pending timeout, duration tick and posted UI task.
        handler.removeCallbacksAndMessages(null);
    }

    private void enterPIPMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                // A 9:16 portrait window; it needs API 26 and the picture-in-picture system
                // feature, and otherwise a toast is shown.
                android.util.Rational aspectRatio = new android.util.Rational(9, 16);
                enterPictureInPictureMode(new android.app.PictureInPictureParams.Builder()
                        .setAspectRatio(aspectRatio)
                        .build());
            } else {
                ToastHelper.showToast(this, "设备不支持画中画", Toast.LENGTH_SHORT);
            }
        } else {
            ToastHelper.showToast(this, "Android 8.0 以上才支持画中画", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        //手动点击悬浮返回
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
            enterPIPMode();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button also minimises, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                enterPIPMode();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Stored for onRemoteUserOnLineNotify, which refreshes the overlay when the peer connects
        // during picture-in-picture.
        this.isInPipMode = isInPictureInPictureMode;
        if (isInPictureInPictureMode) {
            wasInPipSession = true;
            // 进入画中画：隐藏控制条
            mBindView.bottomLayout.getRoot().setVisibility(View.GONE);
            mBindView.remoteContainer.setVisibility(View.GONE);
            // 记录远端是否在主容器
            if (remoteSurfaceView != null) {
                // Remembers which container held the remote video so that leaving
                // picture-in-picture restores the same layout.
                wasRemoteInMainContainerBeforePip = remoteSurfaceView.getParent() == mBindView.container;
            } else {
                // With no remote surface yet, the default prefers the main container.
                wasRemoteInMainContainerBeforePip = true; // 默认让远端进入 PIP 容器
            }
            // Moves the remote surface into a full-screen overlay and hides the normal info and
            // title.
            showPipVideoContainer();
        } else {
             // 退出画中画：恢复控制条
             mBindView.bottomLayout.getRoot().setVisibility(View.VISIBLE);
             mBindView.remoteContainer.setVisibility(View.VISIBLE);
             // 重新绑定 RTC 视图，确保首帧能立即恢复显示
             if (mAliRtcEngine != null && mLocalVideoCanvas != null) {
                 // The local canvas is rebound so the local preview resumes drawing as soon as the
                 // window expands.
                 mAliRtcEngine.setLocalViewConfig(mLocalVideoCanvas, AliRtcVideoTrack.AliRtcVideoTrackCamera);
             }
            // 复用SurfaceView到对应容器，并完成上下游同步
            if (remoteSurfaceView != null) {
                android.view.ViewParent parent = remoteSurfaceView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(remoteSurfaceView);
                }
                // For example, if the user had swapped the videos before minimising, the remote
                // video returns to the main container and the local video to the small one.
                if (wasRemoteInMainContainerBeforePip) {
                    // 远端回到主容器，本地回到小窗
                    mBindView.container.removeAllViews();
                    mBindView.container.addView(remoteSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    if (localSurfaceView != null) {
                        android.view.ViewParent localParent = localSurfaceView.getParent();
                        if (localParent instanceof ViewGroup) {
                            ((ViewGroup) localParent).removeView(localSurfaceView);
                        }
                        mBindView.remoteContainer.removeAllViews();
                        mBindView.remoteContainer.addView(localSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    }
                } else {
                    // 远端回到小窗，本地回到主容器
                    mBindView.remoteContainer.removeAllViews();
                    mBindView.remoteContainer.addView(remoteSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    if (localSurfaceView != null) {
                        android.view.ViewParent localParent = localSurfaceView.getParent();
                        if (localParent instanceof ViewGroup) {
                            ((ViewGroup) localParent).removeView(localSurfaceView);
                        }
                        mBindView.container.removeAllViews();
                        mBindView.container.addView(localSurfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                    }
                }
            }
            // Drops the overlay and shows the user info and title again.
            removePipVideoContainer();
             wasInPipSession = false;
        }
    }

    /**
     * Written when entering picture-in-picture and read when leaving it.
     */
    private boolean wasRemoteInMainContainerBeforePip = false;
    /**
     * Makes destroyRtcEngine run only once, whichever path calls it first.
     */
    private boolean isRtcDestroyed = false;

    @Override
    protected void onStop() {
        super.onStop();
        // 当清除后台Activity时，如果在画中画模式中，执行拆散流程
        if (wasInPipSession && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N || !isInPictureInPictureMode())) {
            try {
                destroyRtcEngine(false);
            } catch (Exception e) {}
            wasInPipSession = false;
        }
    }

    /** 显示画中画悬浮层，并将当前远端SurfaceView放入 */
    private void showPipVideoContainer() {
        // The overlay container is added over the content once, on a black background.
        if (mPipVideoContainer == null) {
            mPipVideoContainer = new FrameLayout(this);
            mPipVideoContainer.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(mPipVideoContainer, lp);
        }
        // 仅当通话已建立且存在远端SurfaceView时才附加视图
        if (!isWaitCall && remoteSurfaceView != null) {
            attachViewTo(mPipVideoContainer, remoteSurfaceView);
        } else if (mPipVideoContainer.getChildCount() > 0) {
            mPipVideoContainer.removeAllViews();
        }
        createOrUpdatePipOverlay();
    }

    private void removePipVideoContainer() {
        // The container reference is dropped only when it is detached here.
        if (mPipVideoContainer != null && mPipVideoContainer.getParent() != null) {
            ((ViewGroup) mPipVideoContainer.getParent()).removeView(mPipVideoContainer);
            mPipVideoContainer = null;
        }
        // Clearing these makes the next picture-in-picture session inflate a fresh overlay.
        mPipRootView = null;
        mPipUserLayout = null;
        durationTv = null;
        // 恢复用户信息和标题栏显示
        mBindView.userInfoLayout.setVisibility(View.VISIBLE);
        baseBind.titleInclude.getRoot().setVisibility(View.VISIBLE);

    }

    /** 构建/更新画中画悬浮层，复用项目中 layout_pip_overlay 样式 */
    private void createOrUpdatePipOverlay() {
        // Inflated once per overlay, filled with the avatar, name and calling text, then updated
        // on each call.
        if (mPipVideoContainer == null) {
            return;
        }
        if (mPipRootView == null) {
            mPipRootView = getLayoutInflater().inflate(R.layout.layout_pip_overlay, mPipVideoContainer, false);
            mPipUserLayout = mPipRootView.findViewById(R.id.userInfoLayout);
            ImageView avatarIv = mPipRootView.findViewById(R.id.avatarIv);
            TextView userNameTv = mPipRootView.findViewById(R.id.userNameTv);
            TextView pinyinTv = mPipRootView.findViewById(R.id.pinyin);
            TextView stateTv = mPipRootView.findViewById(R.id.stateTv);
            durationTv = mPipRootView.findViewById(R.id.durationTv);
            mPipVideoContainer.addView(mPipRootView);

            mPipVideoContainer.setBackgroundResource(R.drawable.shape_pip_overlay);
            // 初始填充数据
            if (!TextUtils.isEmpty(toUserAvatar)) {
                Glide.with(this).load(toUserAvatar).circleCrop().into(avatarIv);
            }
            if (!TextUtils. isEmpty(toUserName)) {
                pinyinTv.setText(toUserName.substring(0,1));
            }
            userNameTv.setText(TextUtils.isEmpty(toUserName) ? "" : toUserName);
            stateTv.setText(getString(R.string.rtc_calling));
        }
        // 画中画：进入通话后展示通话时长，视频通话不显示用户信息
        if (!isWaitCall && callStartMs > 0L) {
            if (isVideo) {
                mPipUserLayout.setVisibility(View.GONE);
            }
            durationTv.setVisibility(View.VISIBLE);
            long elapsed = Math.max(0L, System.currentTimeMillis() - callStartMs);
            durationTv.setText(formatDuration(elapsed));
        } else {
            mPipUserLayout.setVisibility(View.VISIBLE);
            durationTv.setVisibility(View.GONE);
        }
        // 隐藏用户信息和标题栏
        mBindView.userInfoLayout.setVisibility(View.GONE);
        baseBind.titleInclude.getRoot().setVisibility(View.GONE);
    }

    /**
     * A view can have only one parent, so it is detached first; the call is a no-op if the view is
     * already in the target container.
     */
    private void attachViewTo(FrameLayout container, View view) {
        if (view == null || container == null) {
            return;
        }
        android.view.ViewParent parent = view.getParent();
        if (parent == container) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    private void destroyRtcEngine() {
        destroyRtcEngine(false);
    }

    /**
     * Synchronized, and the flag lets only the first caller proceed. It stops preview, unbinds the
     * local view, leaves and destroys the engine, then clears the timer, the views and the
     * listener registration before finishing.
     */
    private synchronized void destroyRtcEngine(boolean onlyReleaseRtc) {
        if (isRtcDestroyed) { // 避免并发重复
            return;
        }
        isRtcDestroyed = true;
        if (mAliRtcEngine != null) {
            mAliRtcEngine.stopPreview();
            mAliRtcEngine.setLocalViewConfig(null, AliRtcVideoTrack.AliRtcVideoTrackCamera);
            mAliRtcEngine.leaveChannel();
            mAliRtcEngine.destroy();
        }
        mAliRtcEngine = null;
        // Resets the joined flag and notifies the floating-window manager.
        RTCEngine.hasJoined = false;
        EasyWindowManager.onJoinStateChanged();
        handler.removeCallbacks(durationRunnable);
        callStartMs = -1L;
        mBindView.container.removeAllViews();
        mBindView.remoteContainer.removeAllViews();
        localSurfaceView = null;
        remoteSurfaceView = null;
        // When true, the decline notice callAnswer(false) is skipped.
        if (!onlyReleaseRtc) {
            RTCEngine.callAnswer(false, rtcId);
        }
        RTCEngine.joinChannelListeners.remove(this);
        stopAllAudioEffect();
        // Every teardown closes the screen, so the activity never outlives its engine.
        finish();
    }

    @Override
    public void queryChannelResult(String data) {
        runOnUiThread(() -> {
            // Parsed on the UI thread; a result other than code 0, or one without data, is
            // ignored.
            ChannelResult channelResult = new Gson().fromJson(data, ChannelResult.class);
            ChannelResultRTC result = channelResult.getData();
            if(channelResult.getCode() == 0 && result != null) {
                ChannelResultRTCDetail detail = result.getRtc();
                int status = detail.getStatus();
                // A status of -2 is ignored entirely.
                if(status == -2) {
                    return;
                }
                String serverId = detail.getRtcId();
                // Results for another call id are ignored.
                if(!TextUtils.equals(rtcId, serverId)) {
                    return;
                }
                // Statuses -1 and 3 end the call with the cancelled toast, and the decline notice
                // is sent only if the channel was not yet joined.
                if(status == -1 || status == 3) {
                    destroyRtcEngine(RTCEngine.hasJoined);
                    Toast.makeText(RTCCallActivity.this, getString(R.string.rtc_cancelled),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only this user's member entry supplies the token; a missing member or token
                // means waiting for a later result.
                RTCMember member = detail.findMember(uid);
                if(member == null) {
                    return;
                }
                String token = member.getSdkToken();
                if(TextUtils.isEmpty(token)) {
                    return;
                }
                // Joining happens at most once, even if several results carry tokens.
                if(RTCEngine.hasJoined) {
                    return;
                }
                if(!isFinishing() && !isActivityDestroyed) {
                    joinChannel(token);
                }
            }
        });
    }
    @Override
    public void showIncoming(RTCInfo info) {
        // A new incoming call during this call is shown as a floating window on the UI thread.
        runOnUiThread(() -> EasyWindowManager.showIncoming(RTCCallActivity.this, info));
    }
}
