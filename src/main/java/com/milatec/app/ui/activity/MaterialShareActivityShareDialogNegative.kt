/*
 * Negative-button handler with an empty body, leaving just the dialog's own dismissal.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

object MaterialShareActivityShareDialogNegative : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
