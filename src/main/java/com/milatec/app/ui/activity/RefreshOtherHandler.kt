package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.state
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Loads the products similar to the one on show in Commodity2Activity's header, then the leader
 * status (SimilarStaleScreenGuard / ProductRefreshHandler / ProductErrorAction, then LeaderStatusAction).
 * The handlers reach the header through outer.rootView and the activity through
 * outer.outer.outer, the way the header's refresh lambdas enclose one another.
 */
class RefreshOtherHandler(val outer: Header) {

    /** The header being filled (rootView) inside the screen's refresh. */
    class Header(val outer: Screen, val rootView: View)

    /** The refresh of the screen. */
    class Screen(val outer: Commodity2Activity)

    constructor(activity: Commodity2Activity, headerView: View) : this(Header(Screen(activity), headerView))

    operator fun invoke() {
        val activity = outer.outer.outer
        activity.api.getSimilar(state.commonProductData.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SimilarStaleScreenGuard<ProductData>(activity, true, this))
            .subscribe(ProductRefreshHandler<ProductData>(activity, true, this), ProductErrorAction<ProductData>(activity, true, this))
            .addInList(activity.subscriptionList)
    }
}
