/*
 * Checks that JPPServiceModule resolves the registration ID that JPushInterface reports after the
 * app's own init. It also checks that setAlias and removeAlias write and clear the alias in the
 * preferences that pushState reads. When the stored registration ID is removed, getRegistrationID
 * must reject with code "0".
 */
package com.zenreno.beemessenger.react.modeule

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.JsPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JPPServiceModuleTest {
    /** Where the JPush stand-in keeps the device's push state. */
    private val pushState get() = Js.context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)

    @Test
    fun registrationIdFromTheAppsInitAndAliasSetAndRemoved() {
        Js.startMain()
        val module = Js.module<JPPServiceModule>("JPPServiceModule")
        // getRegistrationID takes only the promise, so the method reference fits also(), and value
        // holds whatever it resolved.
        val id = JsPromise().also(module::getRegistrationID).value as String
        assertTrue(id.isNotEmpty())
        assertEquals(JPushInterface.getRegistrationID(Js.context), id)

        // setAlias resolves a fixed success string, and the alias is then expected in the push
        // preferences.
        assertEquals("android set alias suc", JsPromise().also { module.setAlias("bob", it) }.value)
        assertEquals("bob", pushState.getString("alias", null))
        module.removeAlias()
        assertNull(pushState.getString("alias", null))
    }

    @Test
    fun getRegistrationIdRejectsZeroWhenThereIsNone() {
        Js.startMain()
        // commit writes synchronously, so the entry is gone before the module is called.
        pushState.edit().remove("registration_id").commit() // not registered yet
        val promise = JsPromise().also(Js.module<JPPServiceModule>("JPPServiceModule")::getRegistrationID)
        assertEquals("0" to "Failed to get RegistrationID", promise.code to promise.message)
    }
}
