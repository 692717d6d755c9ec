package com.zenreno.beemessenger.loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenreno.beemessenger.R

/**
 * A small progress dialog: a rounded dark box with a spinning ring and an optional label, on layout
 * kprogresshud_hud. Built with create(ctx) and the setters, then show().
 */
class KProgressHUD private constructor(context: Context) {

    enum class Style { SPIN_INDETERMINATE }

    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.kprogresshud_hud)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }
    private val spinner: View = dialog.findViewById<FrameLayout>(R.id.container)!!.getChildAt(0)
    private val label = dialog.findViewById<TextView>(R.id.label)!!
    private var animationSpeed = 1

    init {
        dialog.findViewById<View>(R.id.background)!!.background = GradientDrawable().apply {
            cornerRadius = 10 * context.resources.displayMetrics.density
            setColor(ContextCompat.getColor(context, R.color.kprogresshud_default_color))
        }
        dialog.setOnDismissListener { spinner.clearAnimation() }
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    /** The spinner is the only style, so there is nothing to switch. */
    fun setStyle(@Suppress("UNUSED_PARAMETER") style: Style) = this

    fun setLabel(text: String?) = apply {
        label.text = text
        label.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Whether Back cancels (dismisses) the dialog. */
    fun setCancellable(cancellable: Boolean) = apply { dialog.setCancelable(cancellable) }

    /** Spin speed: one turn takes 1000 / speed ms. */
    fun setAnimationSpeed(speed: Int) = apply { animationSpeed = speed.coerceAtLeast(1) }

    /** How much the screen behind dims, 0 (none) to 1 (black). */
    fun setDimAmount(dimAmount: Float) = apply { dialog.window?.setDimAmount(dimAmount) }

    fun show(): KProgressHUD {
        if (!isShowing) {
            dialog.show()
            spinner.startAnimation(RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = 1000L / animationSpeed
                repeatCount = Animation.INFINITE
                interpolator = LinearInterpolator()
            })
        }
        return this
    }

    fun dismiss() {
        if (isShowing) dialog.dismiss()
    }

    companion object {
        @JvmStatic
        fun create(context: Context?): KProgressHUD = KProgressHUD(requireNotNull(context) { "No context for the HUD" })
    }
}
