/*
 * Cancel action for the save-image dialog; its body is empty.
 */
package com.milatec.app.ui

import android.content.DialogInterface

object MenuWebviewActivityShowSaveImageDialog1Cancel: Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {}
}
