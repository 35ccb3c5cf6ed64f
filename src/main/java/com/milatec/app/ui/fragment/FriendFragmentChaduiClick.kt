/*
 * Handles a debounced share click: a click within 500 ms of the shared ViewX.touchTime is dropped,
 * otherwise the touch state is stamped, an event is pushed and the fragment's share flags are set.
 * Only when checkTaobaoAuth returns true and the profile's ws_status equals 1 does it call
 * fragment.share(); if ws_status differs, a toast is shown instead.
 */
package com.milatec.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.source.state
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class FriendFragmentChaduiClick(val view: View, val fragment: FriendFragment) {
    operator fun invoke() {
        when {
            //距上次点击不足500毫秒的点击忽略
            System.currentTimeMillis() - ViewX.touchTime >= 500 -> {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = view.id
                ViewX.touchTime = System.currentTimeMillis()
                fragment.pushEvent("share_liji")
                // is_hurry is 1 here, whereas FriendFragmentPaiduiClick sets 0.
                fragment.is_hurry = 1
                fragment.is_sns = 1
                //是否选中了文案
                fragment.has_materials = if (state.commonProductData.contents
                        .none { it.isSelect }) 0 else 1

                //分享之前的校验是否需要重新添加淘宝账号
                var userProfileData = state.userProfileData
                if (checkTaobaoAuth(fragment, userProfileData)) {
                    //微信未登陆
                    if (userProfileData.profile.ws_status != 1L) {
                        ToastUtil.toast("请先登录微信", fragment.requireActivity())
                        return
                    }
                    fragment.share()
                }
            }
            else -> {
            }
        }
    }
}
