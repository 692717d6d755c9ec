/*
 * Response wrapper with a status code, optional message and optional RTC payload.
 */
package com.bm.rtc

data class ChannelResult(
    val code: Int,
    val msg: String?,
    val data: ChannelResultRTC?,
)
