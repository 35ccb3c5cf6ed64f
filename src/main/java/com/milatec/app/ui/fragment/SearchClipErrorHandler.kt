/*
 * Handles an error from a search request. The progress dialogs and refresh spinners are always
 * cleared. Every error except the screen-changed one also shows a toast and gives the user the
 * search dialog back. Only owner and clipText1 are used among the constructor values.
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

class SearchClipErrorHandler<T> (private val thisActivity: BaseActivity, private val isSearch: Boolean, private val owner: FriendFragment, hostFragment: FriendFragment, private val clipText: String, targetFragment: FriendFragment, private val clipText1: String) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        if (t?.message != "当前界面已改变"){
            // A null message falls back to the generic network text.
            thisActivity.toast(t?.message?:"网络不顺畅，请稍后重试")
        }
        // The search dialog reopens with clipText1 after every error except the screen-changed
        // one.
        if (t?.message != "当前界面已改变") owner.showSearchDialog(clipText1)

        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false


    }
}
