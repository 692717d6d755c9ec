/*
 * Wraps a single non-null ChannelResultRTCDetail under the rtc field.
 */
package com.bm.rtc

data class ChannelResultRTC(
    val rtc: ChannelResultRTCDetail
)
