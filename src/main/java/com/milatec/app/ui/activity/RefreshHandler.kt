package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.state
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Loads the products similar to the one on show in CommodityActivity's header, then the leader
 * status (ScreenGuard / RefreshResponseAction / RefreshErrorAction, then the LeaderStatusPreGuard
 * chain). The handlers reach the header through outer().applyView and the activity through
 * outer().outer().outer(), the way the header's refresh lambdas enclose one another.
 */
class RefreshHandler(private val outer: Header) {

    /** The header being filled (applyView) inside the screen's refresh. */
    class Header(private val outer: Screen, val applyView: View) {
        fun outer() = outer
    }

    /** The refresh of the screen. */
    class Screen(private val outer: CommodityActivity) {
        fun outer() = outer
    }

    constructor(activity: CommodityActivity, headerView: View) : this(Header(Screen(activity), headerView))

    fun outer() = outer

    operator fun invoke() {
        val activity = outer.outer().outer()
        activity.api.getSimilar(state.commonProductData.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ScreenGuard<ProductData>(activity, true, this))
            .subscribe(RefreshResponseAction<ProductData>(activity, true, this), RefreshErrorAction<ProductData>(activity, true, this))
            .addInList(activity.subscriptionList)
    }
}
