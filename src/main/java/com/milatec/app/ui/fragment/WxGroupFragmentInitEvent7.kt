/*
 * Logs the Moments share event; after originShare calls back, only the first image path is shared.
 */
package com.milatec.app.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信朋友圈
 */
fun WxGroupFragment.initEvent7(){
    pushEvent("share_wxpyq")
    isShare = true

    originShare {
        // Skips when originShare produced no images.
        if (imagePaths.isNotEmpty()) {
            ShareFileUtils.shareImageToWeChatFriend(
                context,
                imagePaths[0] as String
            )
        }
    }
}
