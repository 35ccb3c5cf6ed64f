/*
 * Reloads the first page. It shows the refresh spinner and clears the paging cursor and list_id,
 * then picks the same endpoint by position as loading more does, but with an empty cursor. Each
 * response goes through TypeActivityRefreshNext and then to TypeActivityRefreshSuccess or
 * TypeActivityRefreshError.
 */
package com.milatec.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

internal class TypeActivityRefresh(val activity: TypeActivity) : () -> Unit {
    override fun invoke() {
        val refresh_layout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refresh_layout.setRefreshing(true)

        activity.is_loading = false
        // These are reset before the when, so the -99 call, which reads next and list_id, gets the
        // emptied values.
        activity.next = ""
        activity.list_id = ""

        val netCall: Observable<ResponseWrapper<ProductData>>
        when (activity.position) {
            1 -> netCall = activity.api.getTaoqianggou(1, activity.has_coupon.toString(), activity.sort.toString(), "")
            -3 -> netCall = activity.api.getJuhuasuan(1, activity.has_coupon.toString(), activity.sort.toString(), "")
            -99 -> netCall = activity.api.getPddItemsHome(activity.next, activity.list_id, "1")

            else -> netCall = activity.api.getDtkItemsType(activity.cid, activity.classify, activity.has_coupon.toString(), activity.sort.toString(), "")
        }
        val sub = netCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TypeActivityRefreshNext(activity,true,this))
                .subscribe(TypeActivityRefreshSuccess(activity,true,this), TypeActivityRefreshError<ProductData>(activity,true,this))
        // This subscription is only added to subscriptionList and is not stored in
        // pageSubscription.
        sub.addInList(activity.subscriptionList)

    }
}
