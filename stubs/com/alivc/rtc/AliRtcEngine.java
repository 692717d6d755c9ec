// Stand-in for the Ali RTC SDK's engine (the real one needs its native media stack, devices and a
// media server). It keeps what the app sets, answers joins, and lets a test play the server
// through the listener and notify it was given.
package com.alivc.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliRtcEngine {
    public enum AliRtcConnectionStatus { AliRtcConnectionStatusDisconnected, AliRtcConnectionStatusConnecting, AliRtcConnectionStatusConnected, AliRtcConnectionStatusFailed }
    public enum AliRtcConnectionStatusChangeReason { AliRtcConnectionChangedDummyReason, AliRtcConnectionChangedNetworkInterrupted }
    public enum AliRtcEngineLocalDeviceType { AliEngineLocalDeviceTypeMic, AliEngineLocalDeviceTypeSpeaker, AliEngineLocalDeviceTypeCamera }
    public enum AliRtcEngineLocalDeviceExceptionType { AliEngineLocalDeviceExceptionTypeMicOpenFail, AliEngineLocalDeviceExceptionTypeCameraOpenFail }
    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit, AliRtcUserOfflineDropped }
    public enum AliRtcAudioTrack { AliRtcAudioTrackNo, AliRtcAudioTrackMic }
    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth }
    public enum AliRTCSdkChannelProfile { AliRTCSdkCommunication, AliRTCSdkInteractiveLive }
    public enum AliRTCSdkClientRole { AliRTCSdkInteractive, AliRTCSdkLive }
    public enum AliRtcAudioProfile { AliRtcEngineHighQualityMode }
    public enum AliRtcAudioScenario { AliRtcSceneMusicMode }
    public enum AliRtcCapturePipelineScaleMode { AliRtcCapturePipelineScaleModePost }
    public enum AliRtcVideoEncoderOrientationMode { AliRtcVideoEncoderOrientationModeAdaptive }
    public enum AliRtcMuteLocalAudioMode { AliRtcMuteAllAudioMode }
    public enum AliRtcDataMsgType { AliEngineDataMsgCustom }

    public static class AliRtcVideoCanvas { public SurfaceView view; }
    public static class AliRtcStats {}
    public static class AliRtcDataChannelMsg { public AliRtcDataMsgType type; public byte[] data; }
    public static class AliRtcVideoDimensions {
        public int width, height;
        public AliRtcVideoDimensions(int width, int height) { this.width = width; this.height = height; }
    }
    public static class AliRtcVideoEncoderConfiguration {
        public AliRtcVideoDimensions dimensions;
        public int frameRate, bitrate, keyFrameInterval;
        public AliRtcVideoEncoderOrientationMode orientationMode;
    }

    private static AliRtcEngine instance;

    private AliRtcEngineEventListener listener;
    private AliRtcEngineNotify notify;
    private final Map<String, Object> settings = new HashMap<>();
    private final List<AliRtcDataChannelMsg> sentMsgs = new ArrayList<>();
    private boolean inChannel, previewing, micMuted, remoteAudioMuted, cameraEnabled = true;

    public static synchronized AliRtcEngine getInstance(Context context) {
        if (instance == null) instance = new AliRtcEngine();
        return instance;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener l) { listener = l; }
    public void setRtcEngineNotify(AliRtcEngineNotify n) { notify = n; }
    /** What the screen registered: a test playing the server calls these callbacks. */
    public AliRtcEngineEventListener getRtcEngineEventListener() { return listener; }
    public AliRtcEngineNotify getRtcEngineNotify() { return notify; }

    public void setChannelProfile(AliRTCSdkChannelProfile p) { settings.put("channelProfile", p); }
    public void setClientRole(AliRTCSdkClientRole r) { settings.put("clientRole", r); }
    public void setAudioProfile(AliRtcAudioProfile p, AliRtcAudioScenario s) { settings.put("audioProfile", p); settings.put("audioScenario", s); }
    public void setCapturePipelineScaleMode(AliRtcCapturePipelineScaleMode m) { settings.put("scaleMode", m); }
    public void setVideoEncoderConfiguration(AliRtcVideoEncoderConfiguration c) { settings.put("encoder", c); }
    public void publishLocalAudioStream(boolean on) { settings.put("publishAudio", on); }
    public void publishLocalVideoStream(boolean on) { settings.put("publishVideo", on); }
    public void setDefaultSubscribeAllRemoteAudioStreams(boolean on) { settings.put("defaultSubAudio", on); }
    public void subscribeAllRemoteAudioStreams(boolean on) { settings.put("subAudio", on); }
    public void setDefaultSubscribeAllRemoteVideoStreams(boolean on) { settings.put("defaultSubVideo", on); }
    public void subscribeAllRemoteVideoStreams(boolean on) { settings.put("subVideo", on); }
    public void setParameter(String json) { settings.put("parameter", json); }
    public void refreshAuthInfo(String token) { settings.put("token", token); }
    public void switchCamera() { settings.put("backCamera", !Boolean.TRUE.equals(settings.get("backCamera"))); }
    public void setLocalViewConfig(AliRtcVideoCanvas canvas, AliRtcVideoTrack track) { settings.put("localView", canvas); }
    public void setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) { settings.put("remoteView:" + uid, canvas); }
    /** A value set by the app, by the name its setter stores it under (e.g. "token", "localView"). */
    public Object getSetting(String name) { return settings.get(name); }

    public SurfaceView createRenderSurfaceView(Context context) { return new SurfaceView(context); }
    /**
     * Only sets a flag: no camera opens and nothing is drawn in this stub, whereas the SDK's
     * startPreview starts the local camera preview.
     */
    public void startPreview() { previewing = true; }
    public void stopPreview() { previewing = false; }
    public void enableVideoCapture(boolean on) { cameraEnabled = on; }
    public void muteLocalMic(boolean mute, AliRtcMuteLocalAudioMode mode) { micMuted = mute; }
    public void muteAllRemoteAudioPlaying(boolean mute) { remoteAudioMuted = mute; }
    public boolean isPreviewing() { return previewing; }
    public boolean isCameraEnabled() { return cameraEnabled; }
    public boolean isMicMuted() { return micMuted; }
    public boolean isRemoteAudioMuted() { return remoteAudioMuted; }
    public boolean isInChannel() { return inChannel; }

    /** Joins at once (no server here) and reports success to the listener. */
    public int joinChannel(String token, String channelId, String userId, String userName) {
        settings.put("token", token);
        inChannel = true;
        if (listener != null) listener.onJoinChannelResult(0, channelId == null ? "" : channelId, userId == null ? "" : userId, 0);
        return 0;
    }

    public int leaveChannel() {
        if (!inChannel) return -1;
        inChannel = false;
        if (listener != null) listener.onLeaveChannelResult(0, new AliRtcStats());
        return 0;
    }

    /** Sends only while in a channel; sent messages stay readable through getSentDataChannelMsgs. */
    public int sendDataChannelMsg(AliRtcDataChannelMsg msg) {
        if (!inChannel) return -1;
        // The message is only kept in a list, so no peer's onDataChannelMessage is ever called,
        // whereas the SDK delivers it to remote users in the channel.
        sentMsgs.add(msg);
        return 0;
    }
    public List<AliRtcDataChannelMsg> getSentDataChannelMsgs() { return sentMsgs; }

    public void destroy() {
        leaveChannel();
        previewing = false;
        synchronized (AliRtcEngine.class) { if (instance == this) instance = null; }
    }
}
