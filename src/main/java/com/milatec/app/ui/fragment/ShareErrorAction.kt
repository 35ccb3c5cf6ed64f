/*
 * Rx error callback for a share request that clears every progress indicator and shows a toast
 * explaining the failure.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ShareErrorAction<T>(val thisActivity: BaseActivity, val fragment: WxGroupFragment, functorFragment: WxGroupFragment):Action1<Throwable>{
    override fun call(t:Throwable){
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A message equal to the view-changed text shows no toast. A null message falls back to
        // the generic network toast.
        if(t.message!="当前界面已改变")
            ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试",thisActivity)
        (thisActivity.findViewById<View>(R.id.super_search_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
