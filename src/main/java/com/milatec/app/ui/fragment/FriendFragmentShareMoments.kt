/*
 * Shares the first entry of fragment.imagePaths to WeChat Moments after logging "share_wxpyq" and
 * setting isShare. The share runs inside originShare's block, so imagePaths must hold at least one
 * path when that block runs.
 */
package com.milatec.app.ui.fragment

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

internal class FriendFragmentShareMoments(
    private val targetView: View,
    private val fragment: FriendFragment
) {
    operator fun invoke(view: View?) {
            fragment.pushEvent("share_wxpyq")
            fragment.isShare = true
            fragment.originShare {
                ShareFileUtils.shareImageToWeChatFriend(targetView.context, fragment.imagePaths[0])
            }
    }
}
