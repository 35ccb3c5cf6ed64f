package com.milatec.app.ui.activity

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
