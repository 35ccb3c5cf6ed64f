/*
 * Configures a confirmation alert for pushing an already-pushed item again: declining does
 * nothing, confirming hands this alert to FriendShareRetryHandler.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class FriendShareAlert(val friend: FriendFragment) :
    Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.title = "您已经推送过此商品，确定要再次推送吗？"
        it.negativeButton("暂时不了", FriendShareNoOpHandlerOne)
        it.positiveButton("再次推送", FriendShareRetryHandler(this))
    }
}
