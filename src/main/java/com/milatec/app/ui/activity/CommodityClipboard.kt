/*
 * Copies a product's short title or the text of the text_recommend view to the clipboard, records
 * the same text in state.clipTextBySelf and shows a toast; onCopyClick wires the first to the
 * shown product and headerView.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import sen.yuan.magic.magic_core.app_module.ClipboardManager

internal fun copyShortTitle(activity: CommodityActivity, data: CommonProductData, commodityPageView: View) {
    ClipboardManager(activity).copyInClipboard(data.short_title)
    // Stores the same short_title that was copied above.
    state.clipTextBySelf = data.short_title
    ToastUtil.toast("复制成功", activity)
}

internal fun copyRecommendText(activity: CommodityActivity, commodityPageView: View) {
    // Reads the recommendation from the text_recommend view inside commodityPageView.
    ClipboardManager(activity).copyInClipboard(commodityPageView.findViewById<TextView>(R.id.text_recommend).text.toString())
    ToastUtil.toast("已复制", activity)
    // The view is read a second time, so the recorded text matches the copied text only if the
    // view did not change in between.
    state.clipTextBySelf = commodityPageView.findViewById<TextView>(R.id.text_recommend).text.toString()
}

// CommodityActivity's copy button: copies the short title of the product on show.
internal fun CommodityActivity.onCopyClick() = copyShortTitle(this, state.commonProductData, headerView)
