/*
 * Logs a save event, sets isShare, then saves images locally.
 */
package com.milatec.app.ui.fragment

/**
 * 先保存到相册
 */
fun WxGroupFragment.initEvent10() {
    pushEvent("share_save")
    isShare = true
    saveYiJian {
        saveImagesLocal {}
    }
}
