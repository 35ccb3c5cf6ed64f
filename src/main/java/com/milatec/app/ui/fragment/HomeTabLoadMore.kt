package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.ProductData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class HomeTabLoadMore(val fragment: HomeTabFragment) : () -> Unit {
    override fun invoke() {
        fragment._loading = false
        // Pages forward from the stored next cursor, which refresh resets before its request. All
        // three callbacks share one activity, and the subscription is added to its
        // subscriptionList.
        fragment.api.getDtkItemsTab(fragment.item.id,fragment.sort,fragment.next).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(HomeTabLoadMoreGuard(fragment.requireActivity() as MagicBaseActivity,
            true, this
        )).subscribe(HomeTabLoadMoreOnResult(fragment.requireActivity() as MagicBaseActivity,
            true, this
        ),HomeTabLoadMoreOnError<ProductData>(fragment.requireActivity() as MagicBaseActivity,
            true, this
        )).addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }
}
