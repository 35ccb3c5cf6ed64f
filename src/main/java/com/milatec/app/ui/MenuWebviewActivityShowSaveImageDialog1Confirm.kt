/*
 * Confirm action for the save-image dialog; it loads the stored pic through the owning activity.
 */
package com.milatec.app.ui

import android.content.DialogInterface

class MenuWebviewActivityShowSaveImageDialog1Confirm(private val outer: MenuWebviewActivityShowSaveImageDialog1):
    Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        outer.activity.loadImage(outer.pic)
    }
}
