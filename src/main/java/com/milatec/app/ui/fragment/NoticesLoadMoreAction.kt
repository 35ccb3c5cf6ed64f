/*
 * Loads the next page of notices for a NoticesFragment when invoked as a no-argument function. The
 * fragment's position picks the feed: 0 means team notices paged by next, and any other value
 * means system notices paged by sysNext. A request runs on the io scheduler, is delivered on the
 * main thread, passes a guard in doOnNext, and then reaches a success or failure callback while a
 * progress dialog is shown.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.TeamNotice
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * 实体类中，next == 0属于最后一页，即没有更多数据需要加载
 */
class NoticesLoadMoreAction<T>(val fragment: NoticesFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.position == 0) {
            fragment.set_loading(false)
            // A next of 0 marks the last page, so the adapter is handed an empty list and no
            // request is made.
            if (fragment.next == 0) {
                //----没有更多数据需要加载----
                fragment.adapter.addAll(emptyList())
            } else {
                // The team endpoint takes the cursor as it is, while the system endpoint below
                // gets sysNext converted to a String.
                val observable = fragment.api.getTeamNotices(fragment.next)
                val activity = fragment.requireActivity() as BaseActivity
                activity.showProgressDialog()
                // If the guard in doOnNext throws, RxJava routes that exception to the failure
                // callback, and the success callback never runs for that item.
                val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(NoticesFragmentLoadMoreTeamGuard<TeamNotice>(activity, this))
                    .subscribe(
                        NoticesFragmentLoadMoreSuccess<TeamNotice>(activity, this),//界面逻辑
                        NoticesFragmentLoadMoreFailure<TeamNotice>(activity, this)//异常逻辑
                    )
                // The subscription is kept in the activity's subscriptionList alongside the
                // activity's other subscriptions.
                subscription.addInList(activity.subscriptionList)
            }
        } else {
            fragment.set_loading(false)
            if (fragment.sysNext == 0) {
                //----没有更多数据需要加载----
                fragment.adapter.addAll(emptyList())
            } else {
                val observable = fragment.api.getSystemNotices(fragment.sysNext.toString())
                val activity = fragment.requireActivity() as BaseActivity
                activity.showProgressDialog()
                val subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(NoticesFragmentLoadMoreSysGuard<TeamNotice>(activity, this))
                    .subscribe(
                        NoticesFragmentLoadMoreSysSuccess<TeamNotice>(activity, this),//界面逻辑
                        Action1<Throwable> {//异常逻辑
                            // This is the same cleanup as NoticesRefreshSystemError: both progress
                            // indicators close and ActionStopRefresh is posted before any toast.
                            ProgressView.dismissProgress()
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            // The screen-changed message comes from a guard that aborted the
                            // stream, so it is not shown. A null message falls back to the generic
                            // network text.
                            if (it.message != "当前界面已改变") {
                                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
                            }
                            // The safe cast leaves the refresh spinner untouched when the activity
                            // has no SwipeRefreshLayout with that id.
                            val swipeRefreshLayout = activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
                            swipeRefreshLayout?.isRefreshing = false
                        })
                subscription.addInList(activity.subscriptionList)
            }
        }
    }
}
