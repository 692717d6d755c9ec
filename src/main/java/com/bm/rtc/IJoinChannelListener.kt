/*
 * Receives the string result of a channel query, which EasyWindowManager parses as JSON.
 */
package com.bm.rtc

interface IJoinChannelListener {
    fun queryChannelResult(result:String)
}
