/*
 * Shows and hides a single spinner dialog for JS and keeps the current one in hud. Both methods
 * post to the UI thread, so hud is only touched there.
 */
package com.zenreno.beemessenger.react.modeule

import com.zenreno.beemessenger.loading.KProgressHUD
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class ReactLoading(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "LoadingModule"
    }

    private var hud: KProgressHUD? = null

    @ReactMethod
    fun showLoading(msg: String) {
        UiThreadUtil.runOnUiThread {
            // While a dialog is showing, another showLoading is ignored, along with its new
            // message.
            if (hud?.isShowing == true) {
                return@runOnUiThread
            }

            hud = KProgressHUD.create(this.currentActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }
    }

    @ReactMethod
    fun hideLoading() {
        UiThreadUtil.runOnUiThread {
            // hud is not cleared after dismiss, so the next showLoading relies on isShowing to
            // decide whether to build a new dialog.
            hud?.dismiss()
        }
    }
}
