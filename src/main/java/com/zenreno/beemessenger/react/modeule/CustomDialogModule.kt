/*
 * Lets JS open a two-button native dialog and close it later. Each showDialog call builds a
 * CustomDialogFragment on the UI thread, wires each button to its JS callback, and stores the
 * dialog in a field so dismissDialog can close it from JS.
 */
package com.zenreno.beemessenger.react.modeule

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zenreno.beemessenger.dialog.CustomDialogFragment
import com.zenreno.beemessenger.dialog.DialogBuilder
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

class CustomDialogModule internal constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Holds only the most recently shown dialog, so dismissDialog cannot reach a dialog that a
     * later showDialog call has replaced.
     */
    private var dialog:CustomDialogFragment ?=null
    /**
     * Assigned in the init block below.
     */
    private val reactContext: ReactApplicationContext

    override fun getName(): String {
        return "CustomDialogModule"
    }

    @ReactMethod
    fun showDialog(
        title: String,
        message: String,
        cancel: String,
        cancelTextColor: String,
        confirm: String,
        confirmTextColor: String,
        outDismiss: Boolean,
        onConfirm: Callback,
        onCancel: Callback
    ) {
        if (reactContext.currentActivity is AppCompatActivity) {
            val activity = reactContext.currentActivity as AppCompatActivity
            activity.runOnUiThread {
                // Each button invokes its JS callback once and then closes its own dialog, since a
                // React Native Callback may be invoked only once.
                var shown: CustomDialogFragment? = null
                val cancelListener = View.OnClickListener {
                    onCancel.invoke()
                    shown?.dismiss()
                }
                val confirmListener = View.OnClickListener {
                    onConfirm.invoke()
                    shown?.dismiss()
                }
                val builder =
                    DialogBuilder(
                        title, message, cancel,cancelTextColor,
                        confirm, confirmTextColor,outDismiss,confirmListener, cancelListener
                    )
                // The listeners read shown only when a button is clicked, which happens after this
                // assignment, so they dismiss this dialog.
                shown = CustomDialogFragment(builder)
                dialog = shown
                dialog?.show(activity.supportFragmentManager)
            }
        }
    }

    @ReactMethod
    fun dismissDialog() {
        // Dismissing a fragment must happen on the main thread. If no dialog has been shown, this
        // does nothing.
        UiThreadUtil.runOnUiThread { dialog?.dismiss() }
    }

    init {
        this.reactContext = reactContext
    }
}
