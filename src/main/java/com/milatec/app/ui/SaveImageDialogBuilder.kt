/*
 * Fills an Anko alert with a save-image prompt. The confirm button calls loadImage on the activity
 * with the stored pic, and the cancel handler is empty.
 */
package com.milatec.app.ui

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class SaveImageDialogBuilder(val activity: CommonWebViewActivity, val pic: String) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.message = "是否保存该图片"

        it.positiveButton("确定") { activity.loadImage(pic)
        }
        it.negativeButton("取消") {  }
    }
}
