/*
 * Reloads the first page of goods for the fragment's current category. It runs only when the
 * fragment is ready and visible, resets the paging cursors, then sends the request on the IO
 * thread and handles the result on the main thread. Each result passes Refresh2ActivityCheck
 * before Refresh2ResponseHandler or Refresh2ErrorHandler, and the subscription is added to the
 * activity's subscriptionList.
 */
package com.milatec.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class Refresh2Action(val fragment: PddHomeTabFragment) : Function0<Unit> {
    override fun invoke() {
        // The loading flag is cleared even when the guard below fails and nothing is requested.
        fragment.set_loading(false)
        if (fragment.isReady && fragment.userVisibleHint) {
            fragment.isLoaded = true
            fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            // Both cursors are cleared before the call, so the request sends them empty instead of
            // values left from an earlier load.
            fragment.next = ""
            fragment.list_id = ""
            val activity = fragment.requireActivity() as MagicBaseActivity
            fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort, fragment.list_id, fragment.next).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    /*拦截，判断当前页是否已经改变，是则抛异常*/
                    .doOnNext(Refresh2ActivityCheck(activity, true, this))
                    .subscribe(Refresh2ResponseHandler(activity, true, this), Refresh2ErrorHandler<Any>(activity, true, this))
                    .addInList(activity.subscriptionList)
        }
    }
}
