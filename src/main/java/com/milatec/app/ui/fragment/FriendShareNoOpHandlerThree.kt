/*
 * Dialog click handler whose invoke ignores the dialog and does nothing.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

object FriendShareNoOpHandlerThree : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
