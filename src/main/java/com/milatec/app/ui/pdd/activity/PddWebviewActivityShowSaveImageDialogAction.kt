/*
 * Configures an Anko alert that asks whether to save an image; confirming calls activity.loadImage
 * with pic, and cancelling does nothing more.
 */
package com.milatec.app.ui.pdd.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class PddWebviewActivityShowSaveImageDialogAction(
    private val activity: PddWebviewActivity,
    private val pic: String
): (AlertBuilder<DialogInterface>)->Unit {
    override fun invoke(p0: AlertBuilder<DialogInterface>) {
        p0.setMessage("是否保存该图片")
        p0.positiveButton("确定") { activity.loadImage(pic) }
        p0.negativeButton("取消"){}
    }
}
