/*
 * Call details passed from RTCEngine to popups and RTCCallActivity extras.
 */
package com.bm.rtc

data class RTCInfo(
    val rtcId:String,
    val uid:String,       // rtcUid

    val toUserId:String,  // 对方
    val toUserName:String,
    val toUserAvatar:String,
    val isSender: Boolean,
    val isVideo:Boolean
)
