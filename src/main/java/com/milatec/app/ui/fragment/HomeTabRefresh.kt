/*
 * Runs a home tab's first load once, when the fragment is ready, visible to the user and not yet
 * loaded. It marks the tab loaded, shows the spinner, clears the cursor and fetches the first
 * page. HomeTabRefreshGuard checks the response first, then HomeTabRefreshOnResult applies it;
 * errors go to HomeTabRefreshOnError.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.data_transfer_object.ProductData

import org.jetbrains.anko.find

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabRefresh(val fragment: HomeTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.set_loading(false)
        if(fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded){
            // Set before the request, so later calls do nothing even if this one fails; nothing
            // here resets it.
            fragment.isLoaded=true
            fragment.view!!.find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
            // An empty cursor asks for the first page.
            fragment.next=""
            fragment.api.getDtkItemsTab(fragment.item.id,fragment.sort,fragment.next).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(HomeTabRefreshGuard(fragment.requireActivity() as MagicBaseActivity,
                true, this
            )).subscribe(HomeTabRefreshOnResult(fragment.requireActivity() as MagicBaseActivity,
                true, this
            ),HomeTabRefreshOnError<ProductData>(fragment.requireActivity() as MagicBaseActivity,
                true, this
            )).addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
        }
    }
}
