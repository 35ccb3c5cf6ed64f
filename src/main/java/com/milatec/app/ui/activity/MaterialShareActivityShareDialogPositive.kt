/*
 * Positive-button handler that sets is_shared_alert to true before calling share(), so share()
 * sees the flag already raised.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

class MaterialShareActivityShareDialogPositive(private val dialog: MaterialShareActivityShareDialog) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        dialog.shareActivity.is_shared_alert = true
        dialog.shareActivity.share()
    }
}
