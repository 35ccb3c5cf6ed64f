/*
 * Logs the QQ share event, then passes imagePaths to QQ once originShare calls back.
 */
package com.milatec.app.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * QQ好友
 */
fun WxGroupFragment.initEvent8(){
    pushEvent("share_qq")
    isShare = true

    originShare {
        ShareFileUtils.shareImageToQQ(context, imagePaths)
    }
}
