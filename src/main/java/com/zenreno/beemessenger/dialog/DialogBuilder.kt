/*
 * Carries a CustomDialogFragment's texts, colours and listeners. The listeners are mutable because
 * the fragment nulls them when it detaches or is destroyed.
 */
package com.zenreno.beemessenger.dialog

import android.view.View

data class DialogBuilder(
    val title: String,
    val message: String? = "",
    val cancel: String? = null,
    val cancelTextColor: String? = "",
    val confirm: String,
    val confirmTextColor: String? = "",
    val outDismiss: Boolean = true,
    var confirmListener: View.OnClickListener? = null,
    var cancelListener: View.OnClickListener? = null
)
