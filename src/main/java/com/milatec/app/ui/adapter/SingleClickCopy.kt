/*
 * Handles a tap that copies a product's comment text, using a 500 ms debounce kept globally in
 * ViewX. If the text contains any of four placeholder tokens, it is rendered through
 * copyShareTemplate, but only after checkTaobaoAuth passes for the fragment's activity. Otherwise
 * the raw text goes to the clipboard, is recorded in state.clipText and state.clipTextBySelf, and
 * a toast confirms it. Both paths clear state.commandData first.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.APIs
import com.milatec.app.source.state

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickCopy(private val clickedView: View, private val applyView: View, private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder, private val data: CommonProductData) {
    operator fun invoke() {
        // ViewX.touchTime is shared across views, so a tap at 1400 ms after one recorded at 1000
        // ms (400 < 500) is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

        // Only taps that pass the check are recorded, so a burst of rapid taps does not keep
        // extending the window.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // Templates with placeholders are filled in via the share template; plain text is copied as is
        if (applyView.findViewById<TextView>(R.id.text_comment).text.toString().contains("{口令地址}") ||
            applyView.findViewById<TextView>(R.id.text_comment).text.toString().contains("{购买方式}") ||
            applyView.findViewById<TextView>(R.id.text_comment).text.toString().contains("{淘口令}") ||
            applyView.findViewById<TextView>(R.id.text_comment).text.toString().contains("{通配淘口令}")
        ) {
            // When checkTaobaoAuth returns false, nothing is copied and no toast is shown.
            if (holder.fragment.requireActivity().let {
                    checkTaobaoAuth(it as BaseActivity, state.userProfileData)
                }) {
                state.commandData = null
                holder.fragment.requireActivity().let {
                    (it as BaseActivity).copyShareTemplate(applyView.findViewById<TextView>(R.id.text_comment), data, APIs.ShareTemplateData())
                }
            }
        } else {
            state.commandData = null

            ClipboardManager(holder.fragment.requireActivity() as BaseActivity).copyInClipboard(applyView.findViewById<TextView>(R.id.text_comment).text.toString())
            state.clipText = applyView.findViewById<TextView>(R.id.text_comment).text.toString()
            state.clipTextBySelf = applyView.findViewById<TextView>(R.id.text_comment).text.toString()
            ToastUtil.toast("复制成功", applyView.context)
        }
    }
}
