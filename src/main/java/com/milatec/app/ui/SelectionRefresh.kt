/*
 * Reloads the selection screen: it turns on the swipe indicator and a progress dialog, picks one
 * of two selection requests, runs it on the io scheduler and handles results on the main thread.
 * Each response passes SelectionRefreshNext before SelectionRefreshSuccess, and failures go to
 * SelectionRefreshError; all three get the activity and this refresher. The subscription is kept
 * in the activity's subscription list.
 */
package com.milatec.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.source.ResponseWrapper

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * Implementing () -> Unit lets this object be passed wherever a plain callback is expected;
 * calling it runs refresh.
 */
class SelectionRefresh(val fragment: SelectionFragment):()->Unit{
    override fun invoke() {
        refresh()
    }

    fun refresh() {
        // view!! throws if the fragment has no view yet or any more.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        fragment.set_loading(false)

        val net = when {
            // A non-empty token selects getSelectionData; an empty one selects getSelectionDataV2.
            NetSource.token.isNotEmpty() -> fragment.api.getSelectionData()
            else -> fragment.api.getSelectionDataV2()
        }
        // The cast throws if the hosting activity is not a MagicBaseActivity.
        val activity = fragment.requireActivity() as MagicBaseActivity
        activity.showProgressDialog()
        net
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SelectionRefreshNext(activity,this))
                .subscribe(
                        SelectionRefreshSuccess(activity,this),
                        SelectionRefreshError(activity,this)
                )
                .addInList(activity.subscriptionList)
    }
}

/**
 * doOnNext of [SelectionRefresh]: ends the chain, through its error handler, once the screen that
 * started it is no longer in front.
 */
class SelectionRefreshNext<T>(private val thisActivity: MagicBaseActivity, private val owner: SelectionRefresh) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The thrown message must match the string SelectionRefreshError checks for, so this case
        // shows no toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
