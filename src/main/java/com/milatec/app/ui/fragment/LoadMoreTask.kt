/*
 * Loads the next page of the fragment's search results through invoke. It returns at once when no
 * cursor remains; otherwise it starts an Rx request that delivers its results on the main thread.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.source.CommonData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class LoadMoreTask constructor( val fragment:SuperSearchFragment)
    : () -> Any {
    override fun invoke(): Any {

        // An empty next means no page remains. Adding empty lists changes no items, and the
        // Boolean from goodList.addAll becomes the return value.
        if (fragment.next.isEmpty()) {
            fragment.superSearchRecyclerAdapter.addAll(arrayListOf())
            return fragment.goodList.addAll(arrayListOf())
        } else {

            fragment.set_loading(false)

            // Any searchType other than SEARCH_TYPE_TAOBAO uses getPddCatGood, where has_coupon
            // becomes true only for the string "1"; superSearch gets the raw string.
            val listProxy: Observable<ResponseWrapper<SuperSearchData>> = if (fragment.searchType != CommonData.SEARCH_TYPE_TAOBAO) {
                fragment.api.getPddCatGood("", state.searchKeyword, fragment.sort.toString(), fragment.list_id, fragment.next, fragment.has_coupon == "1")

            } else {
                fragment.api.superSearch(state.searchKeyword, fragment.sort.toString(), fragment.has_coupon, fragment.only_tmall, fragment.next)
            }
            (fragment.requireActivity() as BaseActivity).run {
                // Work runs on the io scheduler. The subscription is added to the activity's
                // subscriptionList.
                listProxy.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(LoadMoreActivityGuard<SuperSearchData>(this, true, this@LoadMoreTask, this@LoadMoreTask))
                        .subscribe(LoadMoreResponseHandler<SuperSearchData>(this, true, this@LoadMoreTask, this@LoadMoreTask), LoadMoreErrorAction<SuperSearchData>(this, true, this@LoadMoreTask, this@LoadMoreTask))
                        .addInList(subscriptionList)
            }
            return Unit

        }
    }

}
