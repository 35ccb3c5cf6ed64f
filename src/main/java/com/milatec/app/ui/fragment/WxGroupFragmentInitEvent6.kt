/*
 * Logs the WeChat share event, then passes imagePaths to WeChat once originShare calls back.
 */
package com.milatec.app.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信好友
 */
fun WxGroupFragment.initEvent6() {
    pushEvent("share_wx")
    isShare = true
    originShare{
        ShareFileUtils.shareImageToWeChat(context, imagePaths)
    }
}
