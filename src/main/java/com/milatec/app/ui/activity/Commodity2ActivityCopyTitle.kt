package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.app_module.ClipboardManager

class Commodity2ActivityCopyTitle(private val data: CommonProductData, private val headerView: View, private val refreshOther: RefreshOtherLambda) : suspend CoroutineScope.(View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        val activity = refreshOther.activity
        // Copies short_title, yet the displayed title text is what gets recorded, so the two may
        // differ.
        ClipboardManager(activity).copyInClipboard(data.short_title)
        state.clipTextBySelf = headerView.findViewById<TextView>(R.id.text_title).text.toString()
        // activity!! throws if the activity is null.
        ToastUtil.toast("复制成功", activity!!)
    }
}
