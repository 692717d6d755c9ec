package com.zenreno.beemessenger.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.gyf.immersionbar.ImmersionBar
import kotlin.math.roundToInt

// System-bar helpers. Each call starts from ImmersionBar's defaults (reset), so a later call fully
// replaces the look an earlier one set on the same activity. The dark flags pick dark icons.

/** Content is drawn under both bars, which are transparent. */
fun immerse(activity: Activity, isDarkState: Boolean = true, isDarkNav: Boolean = true) {
    ImmersionBar.with(activity).reset().transparentBar()
        .statusBarDarkFont(isDarkState).navigationBarDarkIcon(isDarkNav).init()
}

/** Content is drawn under the transparent status bar only; the navigation bar stays solid. */
fun immerseStatus(activity: Activity, isDarkState: Boolean = true, isDarkNav: Boolean = true) {
    ImmersionBar.with(activity).reset().transparentStatusBar()
        .navigationBarColorInt(barColor(isDarkNav))
        .statusBarDarkFont(isDarkState).navigationBarDarkIcon(isDarkNav).init()
}

/** Content is drawn under the transparent navigation bar only; the status bar stays solid. */
fun immerseNavigation(activity: Activity, isDarkState: Boolean = true, isDarkNav: Boolean = true) {
    ImmersionBar.with(activity).reset().transparentNavigationBar()
        .fitsSystemWindows(true).statusBarColorInt(barColor(isDarkState))
        .statusBarDarkFont(isDarkState).navigationBarDarkIcon(isDarkNav).init()
}

/** Back to plain bars: black, light icons, content laid out between them. */
fun removeImmerse(activity: Activity) {
    ImmersionBar.with(activity).reset().fitsSystemWindows(true)
        .statusBarColorInt(Color.BLACK).navigationBarColorInt(Color.BLACK).init()
}

fun getStatusBarHeight(activity: Activity): Int = ImmersionBar.getStatusBarHeight(activity)

fun getNavigationBarHeight(activity: Activity): Int = ImmersionBar.getNavigationBarHeight(activity)

fun pxToDp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density).roundToInt()

// A solid bar behind dark icons is white, behind light icons black.
private fun barColor(darkIcons: Boolean): Int = if (darkIcons) Color.WHITE else Color.BLACK
