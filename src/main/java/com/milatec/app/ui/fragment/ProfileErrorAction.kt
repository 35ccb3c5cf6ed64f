/*
 * Ends a failed profile request. It dismisses both progress indicators, posts ActionStopRefresh
 * and clears the swipe spinner, whatever the error.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ProfileErrorAction<T>(val thisActivity: BaseActivity, val outer:MeResponseAction<*>):Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The marker from MeResponseSideEffect ends the chain silently. Any other error is always
        // toasted, with the fixed fallback text when its message is null.
        if (t.message!="当前界面已改变"){
            thisActivity.toast(if (t.message==null){
                "网络不顺畅，请稍后重试"
            }else{
                t.message!!
            })
        }
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
