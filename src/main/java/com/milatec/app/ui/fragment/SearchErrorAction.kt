/*
 * Handles a failed link search. It hides every progress indicator and toasts the error unless the
 * screen guard dropped the request. It then falls back to a keyword search from a cleared cursor.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import com.milatec.app.data_transfer_object.SearchData

internal class SearchErrorAction<T>(private val thisActivity: BaseActivity, isSearch: Boolean,
                                   private val fragment: SuperSearchFragment, fragmentCopy1: SuperSearchFragment, fragmentCopy2: SuperSearchFragment) : Action1<Throwable> {

    override fun call(t: Throwable?) {

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()


        // No toast when the request was dropped because the user left the screen
        if (t?.message != "当前界面已改变") {
            // A null throwable, or one without a message, gets the fixed fallback text.
            val msg = t?.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast( msg,thisActivity)
        }

        // Clearing next and list_id before superSearch means the fallback search does not continue
        // the old paging.
        state.isSearch = true
        fragment.next = ""
        fragment.list_id = ""
        fragment.superSearch()

        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}

// SuperSearchFragment.search: the error of the link search.
internal fun allowNullWithErrorOnError(thisActivity: BaseActivity, isSearch: Boolean, fragment: SuperSearchFragment, fragmentCopy: SuperSearchFragment) =
    SearchErrorAction<SearchData>(thisActivity, isSearch, fragment, fragmentCopy, fragmentCopy)
