/*
 * Holds one RTC signaling record with its IDs, sender, status and current members.
 */
package com.bm.rtc

import android.text.TextUtils

data class ChannelResultRTCDetail(
    val rtcId: String,
    val type: String,//信令类型, 如voice, video
    val appkey: String,
    val cid: String,//会话ID
    val tid: String, //房间ID, rtc房间号
    val mid: String,
    val sender: Long,//发起方的userID
    val stime: Long,//发起时间
    val memberCnt: Int,//当前通话成员数量(正在通话的用户)
    val memberUids: List<Long>, //正在通话的用户id
    val memberList: List<RTCMember>,

    val status: Int //信令状态

) {

    /**
     * Compares each member's userId via toString() with the given string; returns the first match,
     * or null when none matches or the list is empty.
     */
    fun findMember(userId: String): RTCMember? {
        return memberList.filter { TextUtils.equals(it.userId.toString(), userId) }.firstOrNull()
    }

}
