/*
 * Handles a tap on the footer's copy action, first dropping taps that come within 500 ms of the
 * last one recorded in the shared ViewX fields. On the Taobao search type, if the edit_comment
 * text holds any of four placeholder tokens, the template is filled through copyShareTemplate.
 * That happens only after checkTaobaoAuth passes and when shareTemplateData is loaded. On any
 * other search type, one link token sends the text through copyShareTemplatePdd with goods_id and
 * search_id instead. With no token, either path copies commentStr to the clipboard, stores it in
 * state.clipText and state.clipTextBySelf, and shows a toast.
 */
package com.milatec.app.ui.fragment

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.actions.copyShareTemplatePdd
import com.milatec.app.source.CommonData
import com.milatec.app.source.state

import kotlin.jvm.internal.Ref

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import com.example.lib_base.ui.commonView.ScrollEditText
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * commentStr is a shared reference whose element is read only when the tap happens, so changes
 * made to it after construction are used.
 */
internal class FriendFragmentFootClick(
    private val clickedView: View,
    private val targetView: View,
    private val commentStr: Ref.ObjectRef<*>,
    private val fragment: FriendFragment
) {
    operator fun invoke(view: View?) {
        when {
            // For example, a tap 300 ms after the recorded touchTime returns at once, while one
            // 600 ms after it goes on.
            System.currentTimeMillis() - ViewX.touchTime < 500 -> return
            else -> {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = clickedView.id
                // The timestamp is stored before any copying starts, so a second tap within 500 ms
                // is ignored even while this one is still working.
                ViewX.touchTime = System.currentTimeMillis()
                if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
                    if (targetView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{口令地址}")
                        || targetView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{购买方式}")
                        || targetView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{淘口令}")
                        || targetView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{通配淘口令}")
                    ) {
                        if (checkTaobaoAuth(fragment, state.userProfileData)) {
                            // isShare is set only after the auth check passes; if
                            // shareTemplateData is null, nothing more happens.
                            fragment.isShare = true
                            if (fragment.shareTemplateData != null) {
                                fragment.copyShareTemplate(
                                    targetView.findViewById<ScrollEditText>(R.id.edit_comment),
                                    state.commonProductData, fragment.shareTemplateData!!
                                )
                            }
                        }
                    } else {
                        // The clipboard copy and both state fields use the same string.
                        ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element as String)
                        state.clipText = (commentStr.element as String)
                        state.clipTextBySelf = (commentStr.element as String)
                        ToastUtil.toast("复制成功", fragment.requireActivity())
                    }
                } else {
                    //pdd
                    if (targetView.findViewById<ScrollEditText>(R.id.edit_comment).text.toString().contains("{拼多多链接}")) {
                        // Here isShare is set without any auth check.
                        fragment.isShare = true
                        fragment.copyShareTemplatePdd(
                            targetView.findViewById<ScrollEditText>(R.id.edit_comment),
                            fragment.goods_id,
                            fragment.search_id
                        )
                    } else {
                        ClipboardManager(fragment.context!!).copyInClipboard(commentStr.element as String)
                        state.clipText = (commentStr.element as String)
                        state.clipTextBySelf = (commentStr.element as String)
                        ToastUtil.toast("复制成功", fragment.requireActivity())
                    }
                }
            }
        }
    }
}
