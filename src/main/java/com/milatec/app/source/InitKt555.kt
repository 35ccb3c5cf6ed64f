/*
 * Handles a failed request for an activity. It posts an ActionHttpError on MagicBus, stops the
 * srl_list SwipeRefreshLayout if the activity has one, shows a toast when isShowToast is set, and
 * always ends by running failFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt555<T>(private val thisActivity:MagicBaseActivity,
                   private val function: (T) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
): rx.functions.Action1<Throwable> {
    /**
     * Call the object as a function with the given arguments.
     *
     * @param e first argument
     */
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_list) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // The screen-changed message is the one InitKt56 throws, so that case gets no toast but
        // still reaches failFunction; any other message is toasted as is.
        if (e.message!="当前界面已改变"){
            // A throwable with a null message toasts the fixed network fallback text instead.
            var msg= if (e.message==null){
                "网络不顺畅，请稍后重试"
            }else{
                e.message!!
            }

            if (isShowToast){
                ToastUtil.toast(msg, thisActivity)
            }
        }
        failFunction()
    }
}
