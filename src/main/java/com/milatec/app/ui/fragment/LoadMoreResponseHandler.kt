/*
 * Handles one paged super-search response as an RxJava Action1. A guest response sends the user to
 * the login screen with a logout action. A successful response appends the page to the fragment
 * reached through the load-more task and to the cached state.superSearchData, but only while the
 * given activity is still the current one. A failed response can show its message as a toast.
 * Every non-guest path ends by posting ActionStopRefresh on MagicBus and turning off the
 * activity's swipe-refresh spinner.
 */
package com.milatec.app.ui.fragment

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.source.CommonData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class LoadMoreResponseHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val loadMore: LoadMoreTask,
    loadMoreAgain: LoadMoreTask
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(wrapperT: ResponseWrapper<out T>) {
        if (wrapperT.is_guest) {
            ToastUtil.toast(wrapperT.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity, LoginMainActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open under the login screen; any other activity is finished so it
            // is not left behind it.
            if (thisActivity as? HomeActivity == null) {
                thisActivity.finish()
            }
            // Returning here skips the refresh-stop steps at the end, so a guest response leaves
            // the spinner state as it was.
            return
        }
        if (wrapperT.status) {
            // A null data is only logged. The check below then skips the merge, but the spinner is
            // still stopped.
            if (wrapperT.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapperT.data)
            if (commonX.currentActivity == thisActivity as Activity && wrapperT.data != null) {
                // This unchecked cast means the handler only accepts responses whose data is
                // SuperSearchData; any other type throws ClassCastException here.
                val superSearchData = wrapperT.data!! as SuperSearchData
                // Paging fields from this page overwrite the fragment's values before any items
                // are merged.
                loadMore.fragment.next = superSearchData.next
                loadMore.fragment.search_id = superSearchData.search_id
                loadMore.fragment.list_id = superSearchData.list_id
                for (teamGood: CommonProductData in superSearchData.team_products) {
                    teamGood.is_team_product = true
                }
                // team products are shown ahead of the regular results
                superSearchData.items.addAll(0, superSearchData.team_products)
                // filterRepeating receives the combined list, with team products at its head,
                // before that list is cached or shown.
                loadMore.fragment.filterRepeating(superSearchData.items)
                // The page is appended to the cached search data and the property is reassigned,
                // so the state setter runs with the grown list.
                val cachedSearchData = state.superSearchData
                cachedSearchData.items.addAll(superSearchData.items)
                state.superSearchData = cachedSearchData
                // For SEARCH_TYPE_TAOBAO the items go through checkXinJiang instead of being added
                // here; other types append them straight to goodList and the adapter.
                if (loadMore.fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
                    loadMore.fragment.checkXinJiang(superSearchData.items)
                } else {
                    loadMore.fragment.goodList.addAll(superSearchData.items)
                    loadMore.fragment.superSearchRecyclerAdapter.addAll(superSearchData.items)
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapperT.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity as Activity) {
                // On failure the fragment lists get an empty page, so no items are appended.
                loadMore.fragment.goodList.addAll(emptyList())
                loadMore.fragment.superSearchRecyclerAdapter.addAll(emptyList())
            }
        }
        // Reached after success and failure alike, so the spinner is cleared even when a page was
        // skipped because the activity changed.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View?>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(
            false
        )
    }
}
