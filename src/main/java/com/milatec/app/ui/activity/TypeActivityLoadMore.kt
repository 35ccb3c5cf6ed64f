/*
 * Fetches the next page of products for a TypeActivity. The endpoint is chosen from the activity's
 * position and the request runs on the IO scheduler, with results delivered on the main thread.
 * Each response passes through LoadMoreGuardAction before LoadMoreSuccessAction or
 * LoadMoreErrorAction, and each of these receives this instance.
 */
package com.milatec.app.ui.activity

import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

class TypeActivityLoadMore(val activity: TypeActivity) : () -> Unit {
    override fun invoke() {
        activity.is_loading = false
        val netCall: Observable<ResponseWrapper<ProductData>>
        // Positions 1, -3 and -99 use their own endpoints, and any other value uses the type
        // endpoint with cid and classify; all of them pass the cursor in next.
        when (activity.position) {
            1 -> netCall = activity.api.getTaoqianggou(1, activity.has_coupon.toString(), activity.sort.toString(), activity.next)
            -3 -> netCall = activity.api.getJuhuasuan(1, activity.has_coupon.toString(), activity.sort.toString(), activity.next)
            -99 -> netCall = activity.api.getPddItemsHome(activity.next, activity.list_id, "1")

            else -> netCall = activity.api.getDtkItemsType(activity.cid, activity.classify, activity.has_coupon.toString(), activity.sort.toString(), activity.next)
        }
        val sub = netCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LoadMoreGuardAction(activity,true,this))
                .subscribe(LoadMoreSuccessAction(activity,true,this), LoadMoreErrorAction<ProductData>(activity,true,this))
        sub.addInList(activity.subscriptionList)
        // The subscription is also kept as pageSubscription, besides being tracked in
        // subscriptionList.
        activity.pageSubscription = sub
    }
}
