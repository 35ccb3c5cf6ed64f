/*
 * Empty dialog callback, so pressing this button runs no extra code.
 */
package com.milatec.app.ui.adapter

import android.content.DialogInterface

object ShareDialogNoOpFirst : (DialogInterface) -> Unit {
    override fun invoke(dialogInterface: DialogInterface) {
    }
}
