/*
 * Dialog click handler that leaves the dialog untouched and returns immediately.
 */
package com.milatec.app.ui.fragment

object FriendShareNoOpHandlerTwo : Function1<android.content.DialogInterface, Unit> {
    override operator fun invoke(it: android.content.DialogInterface) {
    }
}
