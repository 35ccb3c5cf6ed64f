/*
 * Refreshes the discover screen by starting two requests, one for the latest notice and one for
 * portal data, each with its own success and error handlers. Both turn on the pull-to-refresh
 * spinner and show a progress dialog, run the call on the IO scheduler and deliver results on the
 * main thread. Each passes through a doOnNext check that aborts into the error handler when the
 * host screen has changed. Their subscriptions are added to the activity's subscriptionList.
 */
package com.milatec.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.data_transfer_object.LatestNoticeItemData
import com.milatec.app.source.ResponseWrapper

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList

class DiscoverFragmentRefreshAction(val fragment: DiscoverFragment) : () -> Unit {
    override fun invoke() {
        // The non-null assertion throws if the fragment has no view, so invoke must run only while
        // the view exists.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
            it.isRefreshing = true
            fragment.set_loading(false)
        }
        val latestNotice = fragment.api.getLatestNotice()
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        val baseActivity = fragment.requireActivity() as BaseActivity
        baseActivity.showProgressDialog()
        // The handlers receive this action as owner so the success path can reach the fragment's
        // header.
        latestNotice
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(DiscoverActivityCheckAction<LatestNoticeItemData>(baseActivity, this))
                .subscribe(
                        ActionAllowNullSuccess<LatestNoticeItemData>(baseActivity, this),
                        ActionAllowNullError<LatestNoticeItemData>(baseActivity, this)
                ).addInList(baseActivity.subscriptionList)
        // The portal request starts right after the notice request without waiting for it, so both
        // run at the same time.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).let {
            it.isRefreshing = true
            fragment.set_loading(false)
        }

        val discoverPortalData = fragment.api.getDiscoverPortalData()
        // This second cast requires the host activity to be a MagicBaseActivity.
        val magicActivity = fragment.requireActivity() as MagicBaseActivity
        magicActivity.showProgressDialog()
        discoverPortalData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ActionOnNext<DiscoverPortalData>(magicActivity, this))
                .subscribe(
                        DiscoverRefreshSuccessAction<DiscoverPortalData>(magicActivity, this),
                        DiscoverRefreshErrorAction<DiscoverPortalData>(magicActivity, this)
                ).addInList(magicActivity.subscriptionList)
    }
}

/**
 * doOnNext of the portal request of [DiscoverFragmentRefreshAction]: ends the chain, through its
 * error handler, once the screen that started it is no longer in front.
 */
class ActionOnNext<T>(private val thisActivity: MagicBaseActivity, private val owner: DiscoverFragmentRefreshAction) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
