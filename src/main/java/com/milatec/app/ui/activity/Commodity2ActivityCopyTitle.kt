/*
 * Suspend click handler that copies the product's short_title to the clipboard, records it in the
 * shared state as self-copied text, and confirms with a toast.
 */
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
        // Copies short_title and records the same text as copied by the app itself.
        ClipboardManager(activity).copyInClipboard(data.short_title)
        state.clipTextBySelf = data.short_title
        // Only here is the activity required to be non-null, after the clipboard and the state
        // have already been written.
        ToastUtil.toast("复制成功", activity!!)
    }
}
