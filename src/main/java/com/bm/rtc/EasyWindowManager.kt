/*
 * Shows incoming-call popups one at a time at the top of the current activity and keeps later
 * calls in a queue. showIncoming posts to the main thread, drops any rtcId already queued or on
 * screen, enqueues the call and registers this object for channel query results. showNext takes
 * the head of the queue and showEasyWindow builds the popup for it. Accepting, tapping or
 * rejecting ends in destroy, which closes the current popup and shows the next one two seconds
 * later, or just drops a queued call. Pausing an activity hides the popup and resuming rebuilds it
 * for the call still in currentRTC.
 */
package com.bm.rtc

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.hjq.window.EasyWindow
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 来电浮窗管理：按队列依次显示来电
 */
object EasyWindowManager : IJoinChannelListener {

    private const val TAG = "EasyWindowManager"
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Calls waiting their turn; the call on screen has already been polled out and is held in
     * currentRTC.
     */
    private val rtcQueue = ConcurrentLinkedQueue<RTCInfo>()
    /**
     * Non-null while a call owns the popup; only when it is null do showIncoming and the delayed
     * step in destroy start the next call.
     */
    private var currentRTC: RTCInfo? = null
    /**
     * Held weakly so a finished activity can still be collected; when it is gone, the app
     * service's resumed activity is used instead.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    private var currentWindow: EasyWindow<*>? = null
    /**
     * rootView and accept point into the latest popup, so onJoinStateChanged can toggle accept
     * after the popup is built.
     */
    private var rootView: View? = null
    private var accept: View? = null

    @JvmStatic
    fun showIncoming(activity: Activity, info: RTCInfo) {
        // The check and the queue change run on the main thread, in posting order with the work
        // that destroy posts.
        mainHandler.post {
            // 校验是否已在队列中或正在显示
            val isDuplicate = rtcQueue.any { it.rtcId == info.rtcId } || currentRTC?.rtcId == info.rtcId
            if (isDuplicate) {
                Log.w(TAG, "❌ 重复来电: ${info.rtcId} 已存在队列或当前显示中")
                return@post
            }

            rtcQueue.offer(info)
            // Registered on each new call, so queryChannelResult can close a call while calls are
            // pending.
            RTCEngine.joinChannelListeners.add(this)
            Log.i(TAG, "📥 入队: ${info.rtcId} (${info.toUserName}), 队列长度=${rtcQueue.size}")

            // A call that arrives while another is shown only waits in the queue until destroy
            // clears the current one.
            if (currentRTC == null) {
                currentActivityRef = WeakReference(activity)
                showNext(activity)
            }
        }
    }

    private fun showNext(activity: Activity) {
        val next = rtcQueue.poll()
        // With nothing left, the listener is removed, so query results stop reaching this object
        // until the next showIncoming.
        if (next == null) {
            Log.i(TAG, "✅ 队列为空，移除监听器")
            currentRTC = null
            currentWindow = null
            RTCEngine.joinChannelListeners.remove(this)
            return
        }

        currentRTC = next
        currentActivityRef = WeakReference(activity)

        Log.i(TAG, "🚀 开始显示来电: ${next.rtcId}, 队列剩余=${rtcQueue.size}")
        showEasyWindow(activity, next)
    }

    private fun showEasyWindow(activity: Activity, info: RTCInfo) {
        // The earlier popup is recycled first, so rebuilding for the same call, as
        // onActivityResumed does, does not stack a second window.
        currentWindow?.delayRecycle()
        currentWindow = null

        val window: EasyWindow<*> = EasyWindow.with(activity)
        window.setContentView(R.layout.layout_incoming)
        window.setWindowAnim(android.R.style.Animation_Translucent)
        // The offset is the status bar height plus 30; for example, a height of 24 gives y = 54.
        val y = ImmersionBar.getStatusBarHeight(activity) + 30
        window.setWindowLocation(Gravity.TOP, 0, y)
        window.setOutsideTouchable(true)


        val avatarIv = window.findViewById<View>(R.id.avatarIv)
        accept = window.findViewById(R.id.accept)
        rootView = window.findViewById(R.id.rootView)
        // While a channel is joined, accept is hidden and a tap on the popup is ignored, which
        // leaves only reject.
        accept?.visibility = if (RTCEngine.hasJoined) View.GONE else View.VISIBLE
        val pinyinTv = window.findViewById<View>(R.id.pinyin)
        // 加载头像
        if (avatarIv is ImageView) {
            Glide.with(avatarIv).load(info.toUserAvatar).circleCrop().into(avatarIv)
        }
        if (pinyinTv is TextView) {
            if (!TextUtils.isEmpty(info.toUserName)) {
                // Shows the first character of the name; this is skipped when the name is empty so
                // substring cannot throw.
                pinyinTv.text = info.toUserName.substring(0, 1)
            }
        }
        // 绑定文本
        window.setTextByTextView(R.id.userNameTv, info.toUserName)
        val typeRes = if (info.isVideo) R.string.rtc_video else R.string.rtc_voice
        val desc = activity.getString(R.string.rtc_invite_content)
        val type = activity.getString(typeRes)
        // rtc_invite_content is a format string whose placeholder receives the video or voice
        // label.
        window.setTextByTextView(R.id.descTv, String.format(desc, type))

        // 接受
        accept?.setOnClickListener { openCall(info, true) }
        // 点击浮窗：未加入频道时进入通话页面
        rootView?.setOnClickListener {
            if (RTCEngine.hasJoined) return@setOnClickListener
            openCall(info, false)
        }
        // 拒绝
        window.setOnClickListenerByView(R.id.reject) { _, _ ->
            RTCEngine.callAnswer(false, info.rtcId)
            destroy(info.rtcId)
        }
        currentWindow = window
        // 显示
        window.delayShow()
    }

    private fun openCall(info: RTCInfo, accept: Boolean) {
        // The popup is closed before the call screen opens; the context falls back to the app
        // service's resumed activity if the weak reference was cleared.
        destroy(info.rtcId)
        val context = currentActivityRef?.get() ?: RTCEngine.appService?.getResumeActivity()
        context?.let { RTCEngine.startCall(it, info, accept) }
    }

    override fun queryChannelResult(result: String) {
        val json = Gson().fromJson(result, ChannelResult::class.java)
        val data = json.data ?: return
        // Only a response that has data and code 0 is examined; anything else leaves the popups
        // unchanged.
        if (json.code != 0) return
        val status = data.rtc.status
        // Any of these three statuses removes that rtcId, whether it is on screen or still queued,
        // but only when some activity can be found.
        if (status == -2 || status == -1 || status == 3) { //状态异常
            val context = currentActivityRef?.get() ?: RTCEngine.appService?.getResumeActivity()
            context?.let {
                Log.w(TAG, "⚠️ queryChannelResult: ${data.rtc.rtcId} 状态异常($status)，销毁中")
                destroy(data.rtc.rtcId)
            }
        }
    }

    @Synchronized
    fun destroy(rtcId: String) {
        // The body runs on the main thread after any showIncoming work that is already posted.
        mainHandler.post {
            Log.i(
                TAG,
                "🧹 destroy() 调用，rtcId=$rtcId, current=${currentRTC?.rtcId}, 队列剩余=${rtcQueue.size}"
            )
            // 当前显示的被销毁 → 移除窗口 → 延迟后显示下一个
            if (currentRTC?.rtcId == rtcId) {
                currentWindow?.delayRecycle()
                currentWindow = null
                currentRTC = null
                //展示下一个 (unless a call that arrived meanwhile is already shown)
                mainHandler.postDelayed({
                    val activity = currentActivityRef?.get()
                        ?: RTCEngine.appService?.getResumeActivity()
                    if (currentRTC == null) activity?.let { showNext(it) }
                }, 2000)
            } else {
                // 队列中的移除
                val removed = rtcQueue.removeAll { it.rtcId == rtcId }
                Log.i(TAG, "🗑 从队列中移除 rtcId=$rtcId, 结果=$removed, 队列剩余=${rtcQueue.size}")
            }

        }
    }

    // -------- 生命周期处理 --------
    fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        // Rebuilds the popup on the resumed activity for the call still in progress, because
        // pausing never clears currentRTC.
        currentRTC?.let { showEasyWindow(activity, it) }
    }

    fun onActivityPaused(activity: Activity) {
        // Only the activity hosting the popup hides it; currentRTC stays set, so the next resume
        // brings the popup back.
        if (currentActivityRef?.get() == activity) removeWindow()
    }

    private fun removeWindow() {
        currentWindow?.delayRecycle()
        currentWindow = null
    }

    @JvmStatic
    fun onJoinStateChanged() {
        mainHandler.post {
            // Applies the same hasJoined rule used when the popup was built, but only to the
            // latest popup's accept button.
            accept?.visibility = if (RTCEngine.hasJoined) View.GONE else View.VISIBLE
            Log.d(TAG, "UI 更新: hasJoined=${RTCEngine.hasJoined}")

        }
    }

}
