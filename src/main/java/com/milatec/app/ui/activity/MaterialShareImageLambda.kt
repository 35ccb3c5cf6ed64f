package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * Click callback that shares click.activity's imagesPath to WeChat through ShareFileUtils.
 */
class MaterialShareImageLambda(val click: MaterialShareImageClick) : () -> Unit {
    override fun invoke() {
        shareImage()
    }
    fun shareImage(){
        ShareFileUtils.shareImageToWeChat(click.activity, click.activity.imagesPath)
    }
}

/**
 * Click on the manual WeChat share: the selected image materials are saved first (originShare),
 * then handed to WeChat. Same 500 ms debounce as the other MaterialShare clicks.
 */
class MaterialShareImageClick(val clicked: View, val activity: MaterialShareActivity) : () -> Unit {
    override fun invoke() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clicked.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.originShare(MaterialShareImageLambda(this))
        }
    }
}
