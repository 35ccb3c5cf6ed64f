package com.milatec.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.data_transfer_object.LatestNoticeItemData

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Refresh callback for the discover screen. It starts two independent requests, latest notice then
 * portal data. Uses fragment.view!!, so running it before the view exists or after it is destroyed
 * throws.
 */
internal class DiscoverFragmentRefreshAction(val fragment: DiscoverFragment) : () -> Unit {
    override fun invoke() {
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
            it.isRefreshing = true
            fragment.is_loading = false
        }
        val latestNotice = fragment.api.latestNotice
        val baseActivity = fragment.requireActivity() as BaseActivity
        baseActivity.showProgressDialog()
        // Work runs on the IO scheduler, and results come back on the main thread because the
        // handlers touch views. The activity's subscriptionList holds the subscription.
        latestNotice
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActionAllowNullOnNext<LatestNoticeItemData>(baseActivity, this))
                .subscribe(
                        ActionAllowNullSuccess<LatestNoticeItemData>(baseActivity, this),
                        ActionAllowNullError<LatestNoticeItemData>(baseActivity, this)
                ).addInList(baseActivity.subscriptionList)
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
            it.isRefreshing = true
            fragment.is_loading = false
        }

        // This request is not chained to the notice one. The notice handlers stop the spinner and
        // close the dialog without waiting for it.
        val discoverPortalData = fragment.api.discoverPortalData
        val magicActivity = fragment.requireActivity() as MagicBaseActivity
        magicActivity.showProgressDialog()
        discoverPortalData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActionOnNext<DiscoverPortalData>(magicActivity, this))
                .subscribe(
                        ActionOnSuccess<DiscoverPortalData>(magicActivity, this),
                        ActionOnError<DiscoverPortalData>(magicActivity, this)
                ).addInList(magicActivity.subscriptionList)
    }
}
