/*
 * Dialog click handler that does nothing; FriendShareAlert uses it to decline.
 */
package com.milatec.app.ui.fragment

object FriendShareNoOpHandlerOne : Function1<android.content.DialogInterface, Unit> {
    override operator fun invoke(it: android.content.DialogInterface) {
    }
}
