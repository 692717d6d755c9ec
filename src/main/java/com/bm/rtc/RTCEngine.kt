/*
 * Sits between the host app and the call UI: outgoing calls open RTCCallActivity directly through
 * startCall, while incoming calls go to showIncomingListener for a popup. The host-provided
 * appService carries answers and channel queries. hasJoined blocks new calls while a channel is
 * joined.
 */
package com.bm.rtc

import android.content.Context
import android.content.Intent

object RTCEngine {
    @JvmField
    var showIncomingListener: IShowIncomingListener? = null
    var appService: IAppService? = null
    @JvmField
    val joinChannelListeners = java.util.concurrent.CopyOnWriteArrayList<IJoinChannelListener>()
    @JvmField
    var hasJoined = false //是否加入频道

    fun callVideo(context: Context, info: RTCInfo) {
        // No call starts, outgoing or incoming, while a channel is already joined.
        if (hasJoined) return
        if (info.isSender) {
            //主叫
            startCall(context,info,false)
        } else {
            // 被叫方：通知外部显示浮窗
            showIncomingListener?.showIncoming(info)
        }
    }

    fun startCall(
        context: Context,
        info: RTCInfo,
        isAccept: Boolean
    ) {
        val intent = Intent(context, RTCCallActivity::class.java).apply {
            putExtra("rtcId", info.rtcId)
            putExtra("uid", info.uid)

            putExtra("toUserId", info.toUserId)
            putExtra("toUserName", info.toUserName)
            putExtra("toUserAvatar", info.toUserAvatar)

            putExtra("isSender", info.isSender)
            putExtra("isVideo", info.isVideo)
            putExtra("isAccept", isAccept)
        }
        // NEW_TASK lets startCall work from a non-activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun callAnswer(accept: Boolean, rtcId: String?) {
        if (rtcId == null) return
        appService?.callAnswer(accept, rtcId)
        // A channel query follows only an accepted answer.
        if (accept) queryChannel(rtcId)
    }

    @JvmStatic
    fun queryChannel(rtcId: String) {
        appService?.queryChannel(rtcId)
    }

}
