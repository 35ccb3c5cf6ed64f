/*
 * Handles a failed load-more request: it posts ActionHttpError on MagicBus, stops the refresh
 * spinner and both progress indicators, then toasts the error.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ClassifiedActivityLoadMoreError<T>(private val thisActivity:MagicBaseActivity,private val owner:ClassifiedActivity):Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A null throwable or message still passes this check and gets the generic network text.
        if (t?.message!="当前界面已改变"){
            thisActivity.toast(t?.message?:"网络不顺畅，请稍后重试")
        }
    }
}
