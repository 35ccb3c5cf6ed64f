/*
 * Logs the QQ Zone share event, then passes imagePaths to QQ Zone once originShare calls back.
 */
package com.milatec.app.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * QQ空间
 */
fun WxGroupFragment.initEvent9(){
    pushEvent("share_qqzone")
    isShare = true

    originShare {
        ShareFileUtils.shareImageToQZone(context, imagePaths)
    }
}
