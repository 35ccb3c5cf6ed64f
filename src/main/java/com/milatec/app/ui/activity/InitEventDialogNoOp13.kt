/*
 * Another dialog callback; invoking it leaves the dialog untouched and does nothing.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

internal object InitEventDialogNoOp13 : DialogAction {
    override fun invoke(dialog: DialogInterface) {
    }

}
