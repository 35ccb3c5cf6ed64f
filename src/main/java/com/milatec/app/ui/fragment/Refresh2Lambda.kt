/*
 * Reloads the home tab fragment's product list from its first page, but only when the fragment is
 * ready and visible. It shows the swipe-refresh spinner, clears the paging cursor, and requests
 * the tab's items on the io scheduler. Results return on the main thread through a guard, then a
 * result or error handler, each given the activity and this lambda.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ProductData
import kotlin.jvm.internal.Lambda
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class Refresh2Lambda(val fragment: HomeTabFragment) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        fragment.apply {
            set_loading(false)
            // Otherwise only the loading flag is cleared and no request is made.
            if (isReady && userVisibleHint) {
                isLoaded = true
                view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
                    isRefreshing = true
                }
                // start again from the first page
                next = ""
                val dtkItemsTab = api.getDtkItemsTab(item.id, sort, next)
                val magicActivity = requireActivity() as MagicBaseActivity
                // The subscription goes into the activity's subscription list.
                dtkItemsTab
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(HomeTabRefresh2Guard(magicActivity, true, this@Refresh2Lambda))
                        .subscribe(HomeTabRefresh2OnResult(magicActivity, true, this@Refresh2Lambda), HomeTabRefresh2OnError<ProductData>(magicActivity, true, this@Refresh2Lambda))
                        .addInList(magicActivity.subscriptionList)
            }
        }

    }
}
