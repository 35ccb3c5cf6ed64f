/*
 * Saves the command image, then copies the description, then shares the saved file to WeChat; each
 * step runs inside the previous step's callback.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

fun PddWebviewActivity.onSingleClickSaveImage(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e(
            "singleClick",
            System.currentTimeMillis() - ViewX.touchTime
        )
        ViewX.touchViewId = view.id
        // The timestamp is set before saving starts, so a second tap within 500 ms cannot start
        // another save chain.
        ViewX.touchTime = System.currentTimeMillis()

        saveCommandImage {
            copyDesc {
                ShareFileUtils.shareImageToWeChat(this, FileUtils.getInstance().getFilePath(saveImageName))
            }
        }
    }
}
