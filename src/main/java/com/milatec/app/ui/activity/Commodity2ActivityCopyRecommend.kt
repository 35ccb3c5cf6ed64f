/*
 * Suspend click handler that copies the recommendation text shown in the header's text_recommend
 * view to the clipboard, shows a toast, then marks that text in the shared state as copied by the
 * app.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

class Commodity2ActivityCopyRecommend(private val headerView: View, private val refreshOther: RefreshOtherLambda) : suspend CoroutineScope.(View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        // Throws if the activity is null, before anything is copied.
        val activity = refreshOther.activity!!
        ClipboardManager(activity).copyInClipboard(headerView.findViewById<TextView>(R.id.text_recommend).text.toString())
        ToastUtil.toast("已复制", activity!!)
        state.clipTextBySelf = headerView.findViewById<TextView>(R.id.text_recommend).text.toString()
    }
}
