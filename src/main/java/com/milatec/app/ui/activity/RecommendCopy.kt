/*
 * Copies the text of applyView's text_recommend TextView to the clipboard, toasts a confirmation
 * and stores the same string in shared state as clipTextBySelf.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.milatec.app.R
import com.milatec.app.source.state

import org.jetbrains.anko.toast

import sen.yuan.magic.magic_core.app_module.ClipboardManager

fun copyRecommendText(applyView: View, activity: CommodityActivity) {
    val clipboard = ClipboardManager(activity)
    clipboard.copyInClipboard(applyView.findViewById<TextView>(R.id.text_recommend).text.toString())
    activity.toast("已复制")
    state.clipTextBySelf = applyView.findViewById<TextView>(R.id.text_recommend).text.toString()
}
