/*
 * Dialog button handler with an empty body that performs no action.
 */
package com.milatec.app.ui.adapter

import android.content.DialogInterface

object ShareDialogNoOpSecond : (DialogInterface) -> Unit {
    override fun invoke(dialogInterface: DialogInterface) {
    }
}
