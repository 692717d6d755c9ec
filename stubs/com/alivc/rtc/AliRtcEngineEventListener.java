// Stand-in for the Ali RTC SDK's engine event listener: the callbacks RTCCallActivity overrides.
package com.alivc.rtc;

import com.alivc.rtc.AliRtcEngine.*;

public class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {}
    public void onLeaveChannelResult(int result, AliRtcStats stats) {}
    public void onConnectionStatusChange(AliRtcConnectionStatus status, AliRtcConnectionStatusChangeReason reason) {}
    public void OnLocalDeviceException(AliRtcEngineLocalDeviceType deviceType, AliRtcEngineLocalDeviceExceptionType exceptionType, String msg) {}
}
