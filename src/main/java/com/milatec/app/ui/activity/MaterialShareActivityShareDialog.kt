/*
 * Fills in the repeat-push confirmation alert; the negative button does nothing, and the positive
 * one gets this wrapper so it can reach shareActivity.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class MaterialShareActivityShareDialog(val shareActivity: MaterialShareActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.title = "您已经推送过此素材，确定要再次推送吗？"
        it.negativeButton("暂时不了", MaterialShareActivityShareDialogNegative)
        it.positiveButton("再次推送", MaterialShareActivityShareDialogPositive(this))


    }
}
