/*
 * Builds an Anko alert asking whether to save the picture. Confirm passes pic to the activity's
 * loadImage through MenuWebviewActivityShowSaveImageDialog1Confirm; cancel does nothing.
 */
package com.milatec.app.ui

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class MenuWebviewActivityShowSaveImageDialog1(val activity: MenuWebviewActivity, val pic: String)
    : Function1<AlertBuilder<out DialogInterface>, Unit>  {

    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.message = "是否保存该图片"

        p1.positiveButton(
            "确定", MenuWebviewActivityShowSaveImageDialog1Confirm(this))

        p1.negativeButton(
            "取消", MenuWebviewActivityShowSaveImageDialog1Cancel)
    }

}
