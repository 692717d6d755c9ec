// Stand-in for the Ali RTC SDK's remote-event notify: the callbacks RTCCallActivity overrides.
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.*;

public class AliRtcEngineNotify {
    public void onAuthInfoWillExpire() {}
    public void onRemoteUserOnLineNotify(String uid, int elapsed) {}
    public void onRemoteUserOffLineNotify(String uid, AliRtcUserOfflineReason reason) {}
    public void onRemoteTrackAvailableNotify(String uid, AliRtcAudioTrack audioTrack, AliRtcVideoTrack videoTrack) {}
    public void onRemoteUserSubscribedDataChannel(String sessionId) {}
    public void onDataChannelMessage(String uid, AliRtcDataChannelMsg msg) {}
    public void onBye(int code) {}
    public void onUserWillResignActive(String uid) {}
}
