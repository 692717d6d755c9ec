/*
 * Host-app hooks for the resumed activity, call answers and channel queries.
 */
package com.bm.rtc

import android.app.Activity

interface IAppService {
    fun getResumeActivity(): Activity?
    fun callAnswer(accept: Boolean, rtcId: String)
    fun queryChannel(rtcId:String)
}
