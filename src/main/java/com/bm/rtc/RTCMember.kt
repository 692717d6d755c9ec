/*
 * Holds a member's user id, SDK token and numeric status.
 */
package com.bm.rtc

data class RTCMember(
    val userId:Long,
    val sdkToken:String,
    val status: Int,
)
