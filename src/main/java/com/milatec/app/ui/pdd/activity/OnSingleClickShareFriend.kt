/*
 * Runs the same chain as the save-image handler, but the last step shares to a WeChat friend
 * through shareImageToWeChatFriend instead of shareImageToWeChat.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

fun PddWebviewActivity.onSingleClickShareFriend(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e(
            "singleClick",
            System.currentTimeMillis() - ViewX.touchTime
        )
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()

        saveCommandImage {
            copyDesc {
                // The file path comes from saveImageName only after the save and copy callbacks
                // have run.
                ShareFileUtils.shareImageToWeChatFriend(this, FileUtils.getInstance().getFilePath(saveImageName))
            }
        }
    }
}
