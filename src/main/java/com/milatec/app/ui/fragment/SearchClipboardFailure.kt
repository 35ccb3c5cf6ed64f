/*
 * Error handler for the clipboard search request. It clears the progress views, then toasts the
 * error and reopens the owner's search dialog unless the error is the guard's changed-activity
 * message. It then stops the swipe refresh.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class SearchClipboardFailure<T>(private val thisActivity:BaseActivity, private val isSearch: Boolean, private val owner:WxGroupFragment, owner1: WxGroupFragment?, private val clipText: String?, owner2: WxGroupFragment?, private val clipText1: String?) :
        Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        when (t.message) {
            "当前界面已改变" -> {
                //当前界面改变
            }
            else -> {
                // This is Anko's toast; a null message is replaced by the fixed fallback text.
                thisActivity.toast(t.message?:"网络不顺畅，请稍后重试")
            }
        }
        // This runs for every error except a changed activity, and passes clipText1 rather
        // than clipText.
        if (t.message != "当前界面已改变") owner.showSearchDialog(clipText1)
        // This only acts when the view with this id exists and is a SwipeRefreshLayout; otherwise
        // as? yields null.
        val swipeRefreshLayout = thisActivity.findViewById<View>(2131231251) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing=false
    }
}
