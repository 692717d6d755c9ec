/*
 * Checks the toast, loading and confirm-dialog native modules from the JS side. Each test starts
 * MainActivity, fetches a module by its JS name, calls it as JS would, calls Js.idle(), and then
 * asserts on what the screen shows. Toasts and loading dialogs are read through Robolectric's
 * ShadowToast and ShadowDialog. The confirm dialog is found as the fragment tagged "CustomDialog"
 * in MainActivity's fragment manager. The shared confirm and cancel callbacks count how often each
 * button fires.
 */
package com.zenreno.beemessenger.react.modeule

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Callback
import com.zenreno.beemessenger.Js
import com.zenreno.beemessenger.MainActivity
import com.zenreno.beemessenger.R
import com.zenreno.beemessenger.dialog.CustomDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** ReactToast, LoadingModule and CustomDialogModule as JS calls them, MainActivity shown. */
@RunWith(RobolectricTestRunner::class)
class UiModulesTest {
    /**
     * Counts invocations and ignores their arguments, so a test can check that a button fired its
     * callback exactly once.
     */
    private class JsCallback : Callback {
        var calls = 0
        override fun invoke(vararg args: Any?) { calls++ }
    }

    /**
     * Every dialog a test shows gets these same two callbacks. JUnit builds a new test instance
     * for each test method, so both counts start at zero in each test.
     */
    private val confirm = JsCallback()
    private val cancel = JsCallback()

    /**
     * Gives null when no fragment carries the tag, which is how the tests check that a dialog has
     * closed.
     */
    private fun shown(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("CustomDialog") as CustomDialogFragment?

    private fun showDialog(activity: MainActivity, cancelText: String, cancelColor: String, outDismiss: Boolean): CustomDialogFragment {
        // The sixth argument, the confirm colour, is empty here. The colour test expects that to
        // leave the confirm text in R.color.color_main.
        Js.module<CustomDialogModule>("CustomDialogModule")
            .showDialog("Delete?", "It can't be undone", cancelText, cancelColor, "Delete", "", outDismiss, confirm, cancel)
        Js.idle()
        // The !! fails the test at once if no dialog was added under the tag.
        return shown(activity)!!
    }

    /**
     * The !! turns a missing view into an immediate failure here, rather than a null dereference
     * later.
     */
    private fun CustomDialogFragment.view(id: Int) = requireView().findViewById<TextView>(id)!!

    private fun Dialog.label() = findViewById<TextView>(R.id.label)!!.text.toString()

    @Test
    fun toastShowsTheTextCentered() {
        Js.startMain()
        Js.module<ReactToast>("ReactToast").showToast("Saved")
        Js.idle()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        // The toast is expected to be centred on screen, not left at the default gravity.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)
    }

    @Test
    fun loadingShowsOnceWithItsLabelAndAfterHideTheNextShowIsANewDialog() {
        Js.startMain()
        val loading = Js.module<ReactLoading>("LoadingModule")
        loading.showLoading("Sending")
        Js.idle()
        // getLatestDialog gives the most recently created dialog. Comparing it before and after
        // the second showLoading therefore shows whether a new dialog was made.
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        assertEquals("Sending", first.label())
        // A show while one is already visible is expected to keep the first dialog and its
        // "Sending" label.
        loading.showLoading("Ignored")
        Js.idle()
        assertSame(first, ShadowDialog.getLatestDialog())
        assertEquals("Sending", first.label())
        loading.hideLoading()
        Js.idle()
        assertFalse(first.isShowing)
        // After hideLoading, the next show must build a fresh dialog with the new label.
        loading.showLoading("Again")
        Js.idle()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertTrue(second.isShowing)
        assertEquals("Again", second.label())
    }

    @Test
    fun dialogShowsTextsAndColoursAndConfirmCallsBackOnceAndCloses() {
        val activity = Js.startMain().get()
        // "#FF0000" carries no alpha, so it is expected to come out fully opaque as 0xFFFF0000,
        // which equals Color.RED.
        val dialog = showDialog(activity, "Keep", "#FF0000", false)
        assertEquals(listOf("Delete?", "It can't be undone", "Keep", "Delete"),
            listOf(R.id.title, R.id.message, R.id.tvCancel, R.id.tvConfirm).map { dialog.view(it).text.toString() })
        assertEquals(Color.RED, dialog.view(R.id.tvCancel).currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.color_main), dialog.view(R.id.tvConfirm).currentTextColor)
        // outDismiss false: neither back nor a touch outside closes it.
        dialog.requireDialog().onBackPressed()
        dialog.requireDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        Js.idle()
        assertSame(dialog, shown(activity))

        dialog.view(R.id.tvConfirm).performClick()
        Js.idle()
        // Pairing the counts checks both in one assertion: confirm ran once, cancel never.
        assertEquals(1 to 0, confirm.calls to cancel.calls)
        assertNull(shown(activity))
    }

    @Test
    fun aButtonClosesItsOwnDialogWhenANewerOneIsShowing() {
        val activity = Js.startMain().get()
        // Both dialogs use the same tag, and the assertion below expects shown() to find the newer
        // one.
        val older = showDialog(activity, "Keep", "", true)
        val newer = showDialog(activity, "Keep", "", true)
        // Clicking the older dialog's confirm must dismiss only that dialog and fire the shared
        // confirm callback once.
        older.view(R.id.tvConfirm).performClick()
        Js.idle()
        assertSame(newer, shown(activity))
        assertEquals(1 to 0, confirm.calls to cancel.calls)
    }

    @Test
    fun cancelCallsBackOnceEmptyCancelHidesItsButtonAndDismissOrOutsideTouchCloses() {
        val activity = Js.startMain().get()
        // Cancel fires only the cancel callback and closes the dialog.
        showDialog(activity, "Keep", "", true).view(R.id.tvCancel).performClick()
        Js.idle()
        assertEquals(0 to 1, confirm.calls to cancel.calls)
        assertNull(shown(activity))

        // Empty cancel text is expected to hide both the cancel button and the R.id.line divider.
        val dialog = showDialog(activity, "", "", true)
        assertEquals(View.GONE, dialog.view(R.id.tvCancel).visibility)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.line)!!.visibility)
        // With outDismiss true, a touch outside the dialog closes it.
        dialog.requireDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        Js.idle()
        assertNull(shown(activity))

        // outDismiss is false here, yet dismissDialog from JS must still close the dialog without
        // firing either callback.
        showDialog(activity, "Keep", "", false)
        Js.module<CustomDialogModule>("CustomDialogModule").dismissDialog()
        Js.idle()
        assertNull(shown(activity))
        assertEquals(0 to 1, confirm.calls to cancel.calls)
    }
}
