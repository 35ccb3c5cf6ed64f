/*
 * Builds the header view for FriendFragment. It fills the edit field from the shared product data
 * and gives that field to the fragment. It also wires a copy link with debounced clicks. A click
 * either copies the edited text to the clipboard and records it in state, or, when the text holds
 * template placeholders, passes it to the Taobao or Pdd share-template actions. The branch depends
 * on the fragment's searchType.
 */
package com.milatec.app.ui.fragment

import android.graphics.Paint
import android.view.View
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.actions.copyShareTemplatePdd
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import kotlinx.android.synthetic.main.header_view_friend.view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class HeaderViewInflater(private val fragment: FriendFragment) : () -> View {
    override fun invoke(): View {
        val headerView = fragment.layoutInflater.inflate(R.layout.header_view_friend, null)
        headerView.let {
            // Uses text when it is non-empty and short_title otherwise. A null product or text
            // counts as length 0.
            it.edit.setText(if (state.commonProductData?.text?.length ?: 0 > 0) state.commonProductData?.text else state.commonProductData?.short_title)
            fragment.edit_text = it.edit
            headerView.tv_copy_text.paintFlags = headerView.tv_copy_text.paintFlags or Paint.UNDERLINE_TEXT_FLAG //下划线
            headerView.tv_copy_text.onClick {
                // 500 毫秒内的重复点击不处理
                if (System.currentTimeMillis() - ViewX.touchTime < 500){
                    return@onClick
                }
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Stamps the shared ViewX fields that the 500 ms check above reads on the next
                // click.
                ViewX.touchViewId = headerView.tv_copy_text.id
                ViewX.touchTime = System.currentTimeMillis()
                if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {

                    // Text with none of the four placeholders is copied as it is. Any placeholder
                    // sends the click on to the authorisation check below.
                    if (!headerView.edit.text.toString().contains("{口令地址}") && !headerView.edit.text.toString().contains("{购买方式}") && !headerView.edit.text.toString().contains("{淘口令}") && !headerView.edit.text.toString().contains("{通配淘口令}")) {

                        // Needs the fragment to be attached, because context!! throws otherwise.
                        ClipboardManager(fragment.context!!).copyInClipboard(headerView.edit.text.toString())

                        state.clipText = headerView.edit.text.toString()

                        // clipText and clipTextBySelf get the same string.
                        state.clipTextBySelf = headerView.edit.text.toString()
                        ToastUtil.toast("复制成功", fragment.requireActivity())
                        return@onClick
                    }
                    // The template is copied only when authorisation passes and shareTemplateData
                    // is non-null. Otherwise the click ends with nothing copied.
                    if (fragment.checkTaobaoAuth(state.userProfileData)) {
                        // 检查淘宝授权
                        fragment.isShare = true
                        fragment.shareTemplateData?.let {
                            fragment.copyShareTemplate(headerView.edit, state.commonProductData, it)


                        }
                    }
                } else {
                    // On the non-Taobao path, only the {拼多多链接} placeholder leads to a template
                    // copy, using the fragment's goods_id and search_id. Any other text is copied
                    // verbatim below.
                    if (headerView.edit.text.toString().contains("{拼多多链接}")){
                        fragment.isShare = true
                        fragment.copyShareTemplatePdd(headerView.edit, fragment.goods_id, fragment.search_id)

                        return@onClick
                    }
                    // Same copy as the Taobao plain-text case: clipboard, both state fields, then
                    // a confirmation toast.
                    ClipboardManager(fragment.context!!).copyInClipboard(headerView.edit.text.toString())

                    state.clipText = headerView.edit.text.toString()
                    state.clipTextBySelf = headerView.edit.text.toString()

                    ToastUtil.toast("复制成功", fragment.requireActivity())
                }
            }
        }
        return headerView
    }
}
