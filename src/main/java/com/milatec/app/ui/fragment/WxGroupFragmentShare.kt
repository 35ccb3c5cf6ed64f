/*
 * Debounced share handler that logs a "share_paidui" event, resets the fragment's share flags,
 * then checks Taobao authorisation and WeChat login status. When custom group pushing is on, the
 * user picks groups in a dialog before share() runs; otherwise share() runs at once.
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

fun wxGroupFragmentShare(v: View , wxGroupFragment: WxGroupFragment) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    } else {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = v.getId()
        ViewX.touchTime = System.currentTimeMillis()
        wxGroupFragment.pushEvent("share_paidui")
        wxGroupFragment.is_hurry = 0
        wxGroupFragment.is_sns = 0
        /*是否有配图*/
        wxGroupFragment.has_materials = state.commonProductData.contents.filter{ it.isSelect }.isNotEmpty().compareTo(false)/*查看是否选中图片*/
        val userProfileData = state.userProfileData
        if (checkTaobaoAuth(wxGroupFragment, userProfileData)) {
            // ws_status is a Long, hence the 1.toLong() comparison; any other value shows a WeChat
            // login prompt.
            if (userProfileData.profile.ws_status == 1.toLong()) {
                if (state.userProfileData.profile.push_customize_groups == 1) {
                    if (wxGroupFragment.shareableGroups.size != 0) {
                        // With no attached activity the dialog is skipped and nothing is shared.
                        if(wxGroupFragment.activity != null)
                        {
                            SelectShareGroupsDialog.newInstance(ShareableGroupsData(wxGroupFragment.shareableGroups),object : SelectShareGroupsDialog.OnClickListener {
                                override fun onClick(t: List<ShareableGroupsData.Group>){
                                    wxGroupFragment.groups.clear()
                                    // Only the ids of selected groups are kept, and they replace
                                    // the previous list.
                                    wxGroupFragment.groups.addAll(t.filter{ it.is_select}.map{ it.id})
                                    wxGroupFragment.share()
                                }
                            }).show(wxGroupFragment.activity!!.supportFragmentManager, "")
                        }
                    } else {
                        ToastUtil.toast("没有可以推送的分组", wxGroupFragment.requireActivity())
                    }
                } else {
                    wxGroupFragment.share()
                }
            } else {
                ToastUtil.toast("请先登录微信", wxGroupFragment.requireActivity())
            }
        }
    }
}
