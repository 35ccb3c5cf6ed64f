package com.milatec.app.ui.pdd.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * Runs once the poster is saved (handleSingleClick): the description and link are copied and the
 * poster goes to a WeChat chat, as the save-image click does.
 */
class SingleClickSaveCallback(private val view: View) : () -> Unit {
    override fun invoke() {
        val activity = view.context as PddWebviewActivity
        activity.copyDesc {
            ShareFileUtils.shareImageToWeChat(activity, FileUtils.getInstance().getFilePath(activity.saveImageName))
        }
    }
}
