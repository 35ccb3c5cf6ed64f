/*
 * On confirmation, sets the fragment's is_shared_alert flag before calling share() again through
 * the alert.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

class FriendShareRetryHandler(private val alert: FriendShareAlert) :
    Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        alert.friend.is_shared_alert = true
        alert.friend.share()
    }
}
