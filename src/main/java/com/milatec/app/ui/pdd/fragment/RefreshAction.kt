/*
 * Loads the first page of goods for the fragment's category, and does so only when the fragment is
 * ready, visible to the user and not yet loaded. It shows the refresh spinner, empties the paging
 * cursors, and subscribes to getPddCatGood on the io scheduler. RefreshActivityCheck,
 * RefreshResponseHandler and RefreshErrorHandler handle the result on the main thread.
 */
package com.milatec.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class RefreshAction(val fragment: PddHomeTabFragment) : () -> Unit {

    override fun invoke() {
        fragment.set_loading(false)
        if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {
            /*设置已经加载过*/
            fragment.isLoaded = true
            // view!! throws if the fragment has no view, which the condition above does not test.
            val refresh_layout = fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refresh_layout.isRefreshing = true
            // Empty cursors request the first page, and RefreshResponseHandler fills them in from
            // the reply for LoadMoreAction.
            fragment.next=""
            fragment.list_id = ""
            val api = fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort,fragment.list_id,fragment.next)
            val thisActivity = fragment.requireActivity() as MagicBaseActivity
            val subscription = api.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                /*拦截，判断当前页是否已经改变，是则抛异常*/
                .doOnNext(RefreshActivityCheck(thisActivity, true, this))
                .subscribe(RefreshResponseHandler(thisActivity, true, this),RefreshErrorHandler<Any>(thisActivity, true, this))
            subscription.addInList(thisActivity.subscriptionList)
        }
    }
}
