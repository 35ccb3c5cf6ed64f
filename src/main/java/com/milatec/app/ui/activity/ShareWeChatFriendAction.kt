/*
 * Shares only the first entry of imagesPath to a WeChat friend. Any further images are not sent.
 */
package com.milatec.app.ui.activity

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class ShareWeChatFriendAction(private val click: ShareWeChatFriendClick) : () -> Unit {
    override fun invoke() {
        ShareFileUtils.shareImageToWeChatFriend(click.activity, click.activity.imagesPath[0])
    }
}
