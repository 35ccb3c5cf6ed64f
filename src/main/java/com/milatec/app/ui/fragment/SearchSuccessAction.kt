/*
 * Handles the link-search response in one of three branches. A guest response outside a search
 * sends the user to login. A successful one shows the returned items in a SearchResultDialog while
 * the starting screen is still current. A failed one may toast its message and, on the current
 * screen, falls back to a keyword search with a cleared cursor. All branches then dismiss the
 * progress views, post ActionStopRefresh and stop the swipe refresh.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.widget.SearchResultDialog
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SearchSuccessAction<T>(private val thisActivity: BaseActivity
                                      , private val isSearch: Boolean, private val fragment: SuperSearchFragment,  fragmentCopy1: SuperSearchFragment, fragmentCopy2: SuperSearchFragment)
    :Action1<ResponseWrapper<T>>{


    override fun call(t: ResponseWrapper<T>?) {

        // A null response throws here. A guest response outside a search records the activity,
        // opens login, and finishes every activity except HomeActivity; the cleanup below still
        // runs.
        if (t!!.is_guest && !isSearch) {
            ToastUtil.toast( t.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (t.status) {
            // A success with missing data is only logged, and the dialog below is skipped for it.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }

            // The screen may have changed before the response arrived, so state.isSearch is
            // cleared and the dialog shown only while thisActivity is still current.
            if (commonX.currentActivity == thisActivity) {
                // The cast expects a SearchData payload, as allowNullWithErrorOnNext builds this
                // action.
                val data = t.data as SearchData?
                state.isSearch = false
                if (data != null) {
                    // A type of "pdd" logs search_jspdd; any other type logs search_js.
                    fragment.pushEvent("${if (data.type == "pdd") "search_jspdd" else "search_js"}")
                    // The fragment must still have a view here and a fragment manager at show;
                    // both are force-unwrapped.
                    fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                    state.commityType = data.type
                    val searchResultDialog = SearchResultDialog.newInstance(data.item)
                    searchResultDialog.show(fragment.fragmentManager!!, "")
                }
            }

        } else {
            // The toast is skipped when a SuperSearchActivity has a search in progress, or when
            // no_toast is set. In both cases no_toast is reset, so with no_toast true only this
            // one toast is suppressed.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast( t.message,thisActivity)
            }
            // Only the still-current screen restarts the keyword search. It sets isSearch first
            // and clears next and list_id so no old paging carries over.
            if (commonX.currentActivity == thisActivity) {
                state.isSearch = true
                fragment.next = ""
                fragment.list_id = ""
                fragment.superSearch()
            }

        }

        // Every branch reaches this cleanup.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}

// SuperSearchFragment.search: the result of the link search.
internal fun allowNullWithErrorOnNext(thisActivity: BaseActivity, isSearch: Boolean, fragment: SuperSearchFragment, fragmentCopy: SuperSearchFragment) =
    SearchSuccessAction<SearchData>(thisActivity, isSearch, fragment, fragmentCopy, fragmentCopy)
