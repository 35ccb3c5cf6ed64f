/*
 * Defines the dialog-callback function type and a callback that does nothing.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

internal typealias DialogAction = (DialogInterface) -> Unit

internal object QrDismissNoOp : DialogAction {
    override fun invoke(dialog: DialogInterface) {
    }

}
