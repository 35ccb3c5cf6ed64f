/*
 * Handles a failed refresh request. It posts ActionHttpError on MagicBus, stops the swipe spinner,
 * then toasts the error only when isShowToast is set.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class MeErrorAction<T>(val thisActivity: MagicBaseActivity, val isShowToast:Boolean,val outer:HomeTabOneFragmentRefreshResultAction<*>):Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing=false
        // A Throwable carrying the marker message thrown by MeResponseSideEffect ends here without
        // a toast. A null message falls back to the fixed default text.
        if (t.message!="当前界面已改变"){
            val text = if (t.message==null){
                "网络不顺畅，请稍后重试"
            }else{
                t.message!!
            }
            if (isShowToast){
                thisActivity.toast(text)
            }
        }
    }
}
