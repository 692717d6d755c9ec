/*
 * RTCEngine.callVideo uses this callback to hand over an incoming call for display.
 */
package com.bm.rtc

interface IShowIncomingListener {
    fun showIncoming(params:RTCInfo)
}
