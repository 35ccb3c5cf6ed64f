/*
 * A click handler for the code checkbox that, after the shared 500 ms debounce, toggles
 * checkbox_code, always clears checkbox_url and rewrites the edit box text. If the box was
 * unchecked, the current text is kept but {口令地址} and {通配淘口令} become {淘口令}. If the box was checked,
 * the text is reset to the product's template, or to push_content for a live product.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.CheckBox

import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.widget.EditTextWithScrollView

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupFragmentInitEventOnSingleClick3(
    private val clickedView: View,
    private val owner: WxGroupFragment
) : () -> Unit {

    override fun invoke() {

        if (System.currentTimeMillis() - ViewX.touchTime < 500) return

        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

        // 记录当前的点击view和点击时间
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        val product = state.commonProductData

        // 在这里，代表是需要替换的几种状态了，code-url 相互切换，edit_text内容置为默认状态
        val temp = if (!owner.view!!.findViewById<CheckBox>(R.id.checkbox_code).isChecked)
            owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).text.toString()
                .replace("{口令地址}", "{淘口令}")
                .replace("{通配淘口令}", "{淘口令}")
        else if (product.is_live) {
            // A live product with empty push_content falls back to template, the same as a
            // non-live product.
            if (product.push_content.isEmpty()) product.template else product.push_content
        } else
            product.template

        // The toggle must come after temp is computed, or the branch above would see the new
        // state.
        owner.view!!.findViewById<CheckBox>(R.id.checkbox_code).isChecked = !owner.view!!.findViewById<CheckBox>(R.id.checkbox_code).isChecked
        owner.view!!.findViewById<CheckBox>(R.id.checkbox_url).isChecked = false

        owner.view!!.findViewById<EditTextWithScrollView>(R.id.edit).setText(temp)


    }
}
