/*
 * Handles the click that shares to groups: a 500 ms debounce using ViewX's shared touch timestamp,
 * then analytics and request flags, then a chain of checks on the user profile. Only a user who
 * passes checkTaobaoAuth and has ws_status 1 reaches sharing. With push_customize_groups set to 1
 * a group-picking dialog is shown, otherwise share() runs directly.
 */
package com.milatec.app.ui.fragment

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.state
import com.milatec.app.ui.widget.SelectShareGroupsDialog

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 立即分享到微信群
 */
fun WxGroupFragment.initEventOnSingleClick7(v: View) {
    // Clicks within 500 ms of the last recorded touch are ignored; for example, touchTime 1000 and
    // now 1300 gives 300, so nothing happens.
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = v.id
        ViewX.touchTime = System.currentTimeMillis()
        pushEvent("share_liji")

        is_hurry = 1
        is_sns = 0

        // 1 when at least one product content item is selected, otherwise 0.
        has_materials = if (state.commonProductData.contents.filter { it.isSelect }
                        .isNotEmpty())
            1
        else
            0

        //判断淘宝授权
        val userData = state.userProfileData
        if (checkTaobaoAuth(userData)) {

            //判断微信状态
            if (userData.profile.ws_status != 1L) {
                ToastUtil.toast("请先登录微信", requireActivity())
            } else {
                if (state.userProfileData.profile.push_customize_groups == 1) {
                    if (shareableGroups.size == 0) {
                        ToastUtil.toast("没有可以推送的分组", requireActivity())
                    } else {
                        activity?.let {
                            SelectShareGroupsDialog.newInstance(
                                ShareableGroupsData(shareableGroups),
                                WxGroupFragmentShareGroupsListener(this)
                            )
                                .show(it.supportFragmentManager, "")
                        }
                    }
                } else {
                    share()
                }
            }
        }
    }
}
