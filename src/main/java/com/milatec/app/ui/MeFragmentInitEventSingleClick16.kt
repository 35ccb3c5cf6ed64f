/*
 * Copies the fragment's code to the clipboard on a tap, stores the same text in
 * state.clipTextBySelf and confirms with a toast, behind the shared 500 ms ViewX.touchTime gate.
 */
package com.milatec.app.ui

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.milatec.app.source.state

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentInitEventSingleClick16(private val clickedView: View,private val fragment: MeFragment) {
    operator fun invoke(){
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // Without an attached context nothing is copied, but the tap still counts toward the
            // 500 ms gate because touchTime was already updated.
            fragment.context?.let {
                ClipboardManager(it).copyInClipboard(fragment.code)
                state.clipTextBySelf = fragment.code
                ToastUtil.toast("复制成功",it)
            }

        }
    }
}
