/*
 * Logs "share_wx" and sets isShare, then inside originShare's block passes the whole
 * fragment.imagePaths list to ShareFileUtils.shareImageToWeChat.
 */
package com.milatec.app.ui.fragment

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

internal class FriendFragmentShareWeChat(
    private val targetView: View,
    private val fragment: FriendFragment
) {
    operator fun invoke(view: View?) {
        fragment.pushEvent("share_wx")
        fragment.isShare = true
        fragment.originShare {
            ShareFileUtils.shareImageToWeChat(targetView.context, fragment.imagePaths)
        }
    }
}
