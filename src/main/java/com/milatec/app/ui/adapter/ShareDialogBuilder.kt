/*
 * Fills an Anko alert that asks whether to push an item again. The negative button does nothing,
 * and the positive one calls share(true) on the captured holder.
 */
package com.milatec.app.ui.adapter

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShareDialogBuilder(private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alertBuilder: AlertBuilder<out DialogInterface>) {
        alertBuilder.title = "您已经推送过此商品，确定要再次推送吗？"
        alertBuilder.negativeButton("暂时不了", ShareDialogNoOpFirst)
        alertBuilder.positiveButton("再次推送") { dialog: DialogInterface ->
            holder.share(true)
        }
    }
}
