/*
 * A click handler for WxGroupFragment that copies the edit box text straight to the clipboard or
 * sends it through a share-template copy. It first applies a 500 ms debounce, then records this
 * view and time in ViewX. When searchType is CommonData.SEARCH_TYPE_TAOBAO, text with none of the
 * four placeholders is copied directly. Otherwise it checks checkTaobaoAuth, sets isShare, makes
 * sure shareTemplateData exists and calls copyShareTemplate. For any other search type, only the
 * {拼多多链接} placeholder decides between copyShareTemplatePdd and a direct copy.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.actions.copyShareTemplatePdd
import com.milatec.app.source.APIs
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.widget.EditTextWithScrollView

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupFragmentCopyClick(
    private val clickedView: View,
    private val owner: WxGroupFragment
) : () -> Unit {


    override fun invoke() {

        // ViewX.touchTime is shared by all these handlers, so a click on any view within 500 ms of
        // the last recorded one is dropped; for example, with touchTime 1000 and now 1300, the gap
        // is 300 and the call returns.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return

        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

        // 记录当前的点击view和点击时间
        ViewX.touchViewId = clickedView.id
        // The time is updated only after the check passes, so the next click is measured from this
        // accepted one.
        ViewX.touchTime = System.currentTimeMillis()

        if(owner.searchType == CommonData.SEARCH_TYPE_TAOBAO){
            // 不含任何口令占位符时直接复制文本
            if(!(owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{口令地址}")
                ||owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{购买方式}")
                ||owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{淘口令}")
                ||owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{通配淘口令}")
            )){
                // A direct copy happens only when no placeholder is present. Text containing {淘口令}
                // skips this block and goes to the template path below.
                ClipboardManager(owner.context!!).copyInClipboard(owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString())

                state.clipText = owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                // Both state fields hold the same copied text. The return then skips the auth and
                // share steps.
                state.clipTextBySelf = owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast("复制成功",owner.requireActivity())
                return
            }

            // 查看淘宝授权
            if (owner.checkTaobaoAuth(state.userProfileData).not()) return

            owner.isShare = true

            // 点击的时候可能shareTemplateData为空，需要手动初始化
            if (owner.shareTemplateData == null) {
                // An empty default ensures the let below always runs, because the template copy
                // needs a non-null value.
                owner.shareTemplateData = APIs.ShareTemplateData()

            }

            owner.shareTemplateData?.let {
                // The edit box is passed as a TextView together with the shared
                // state.commonProductData.
                owner.copyShareTemplate(owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit) as TextView, state.commonProductData, it)
            }
        }
        else{
            // In this branch only this one placeholder is checked. The four placeholders used for
            // the other search type have no effect here.
            if (owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString().contains("{拼多多链接}")) {
                owner.isShare = true
                owner.copyShareTemplatePdd(owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit) as TextView, owner.goods_id, owner.search_id)

            } else {
                // The direct copy matches the placeholder-free case above but needs no return,
                // because it is the last step.
                ClipboardManager(owner.context!!).copyInClipboard(owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString())
                state.clipText = owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                state.clipTextBySelf = owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                ToastUtil.toast("复制成功",owner.requireActivity())

            }
        }

    }
}
