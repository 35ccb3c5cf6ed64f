package com.milatec.app.ui.pdd.activity

import com.example.lib_base.util.ToastUtil
import com.milatec.app.source.state

import java.util.Date

import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateClass_ss
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 打开微信（分享给好友）：the description and link are already on the clipboard to paste into a
 * chat. Without WeChat installed a toast says so.
 */
internal fun openWechat(activity: PddWebviewActivity) {
    val intent = activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")
    if (intent != null) {
        activity.startActivity(intent)
    } else {
        ToastUtil.toast("你还未安装微信", activity)
    }
}

/**
 * 分享到朋友圈：the poster saved last (saveImageName) goes to WeChat Moments.
 */
internal fun openWechatFriend(activity: PddWebviewActivity) {
    ShareFileUtils.shareImageToWeChatFriend(activity, FileUtils.getInstance().getFilePath(activity.saveImageName))
}

/**
 * Sharing the poster to Moments is for members whose service is paid up: true while the profile's
 * service expiry (ws_service_expired_at) lies ahead.
 */
internal val PddWebviewActivity.check_state: Boolean
    get() = (state.userProfileData.profile.ws_service_expired_at.UTC8ToDateClass_ss()?.time ?: 0) > Date().time
