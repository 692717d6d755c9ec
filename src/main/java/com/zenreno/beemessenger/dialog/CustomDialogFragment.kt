/*
 * Shows a wrap-content dialog with a transparent background; its texts, colours, cancelability and
 * click listeners all come from a DialogBuilder. onCreateView inflates and fills the layout.
 * onStart sizes the window and applies outDismiss. show commits the fragment while allowing state
 * loss. The builder's listeners are nulled on detach and on destroy.
 */
package com.zenreno.beemessenger.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenreno.beemessenger.R

class CustomDialogFragment(private val builder: DialogBuilder) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_custom, container, false)
        initView(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // outDismiss governs both back-key cancelling and touch-outside cancelling; false leaves
        // closing to the button listeners.
        setCancelable(builder.outDismiss)
        dialog?.setCanceledOnTouchOutside(builder.outDismiss)
    }

    private fun initView(rootView: View) {
        val tvTitle = rootView.findViewById<TextView>(R.id.title)
        val tvMessage = rootView.findViewById<TextView>(R.id.message)
        val tvCancel = rootView.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = rootView.findViewById<TextView>(R.id.tvConfirm)
        val line = rootView.findViewById<View>(R.id.line)

        tvTitle.text = builder.title
        tvMessage.text = builder.message
        tvCancel.text = builder.cancel
        // A null or empty cancel label hides both the cancel button and its divider line, which
        // gives a single-button dialog.
        if (builder.cancel.isNullOrEmpty()) {
            tvCancel.visibility = View.GONE
            line.visibility = View.GONE
        }
        tvConfirm.text = builder.confirm
        // Null or empty colour strings keep the layout's colours. Otherwise Color.parseColor needs
        // a form like "#FF0000" and throws on text it cannot parse.
        builder.cancelTextColor?.takeIf { it.isNotEmpty() }?.let { tvCancel.setTextColor(Color.parseColor(it)) }
        builder.confirmTextColor?.takeIf { it.isNotEmpty() }?.let { tvConfirm.setTextColor(Color.parseColor(it)) }

        tvConfirm.setOnClickListener(builder.confirmListener)
        tvCancel.setOnClickListener(builder.cancelListener)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Reset DialogFragment's internal show state so it can be committed allowing state loss
            val dismissedField = Class.forName("androidx.fragment.app.DialogFragment")
                .getDeclaredField("mDismissed")
            dismissedField.isAccessible = true
            dismissedField.setBoolean(this, false)

            val shownByMeField = Class.forName("androidx.fragment.app.DialogFragment")
                .getDeclaredField("mShownByMe")
            shownByMeField.isAccessible = true
            shownByMeField.setBoolean(this, false)

            // commitAllowingStateLoss does not throw after onSaveInstanceState, unlike the plain
            // commit used by the base show.
            manager.beginTransaction().apply {
                add(this@CustomDialogFragment, tag)
                commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            // If a field lookup or the commit throws, the base show is tried instead, and any
            // Exception it raises is dropped, so none escapes this method.
            try {
                super.show(manager, tag)
            } catch (ignored: Exception) {}
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, "CustomDialog")
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onDetach() {
        super.onDetach()
        release()
    }

    /**
     * This is reached from both onDetach and onDestroy; nulling the listeners a second time has no
     * further effect.
     */
    private fun release() {
        builder.cancelListener = null
        builder.confirmListener = null
    }
}
