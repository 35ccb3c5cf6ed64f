/*
 * Runs a notices refresh: it turns on the swipe spinner, shows the activity's progress dialog and
 * requests team notices when the fragment's position is 0, or system notices otherwise. The
 * request runs on an IO thread, and results come back on the main thread. Each result passes a
 * guard and then a success or error handler; each handler gets the activity and this action. The
 * subscription joins the activity's subscription list, and the class can be passed wherever a
 * no-argument function is expected.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.TeamNotice

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

internal class NoticesRefreshAction(val fragment: NoticesFragment) : () -> Unit {
    override fun invoke() {
        // requireView throws if the fragment has no view yet, so this runs only after the
        // fragment's view is created.
        val refreshLayout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.isRefreshing = true
        // Position 0 selects the team notices, and any other value selects the system notices.
        if (fragment.position == 0) {
            // set_loading(false) is called before the request in both branches.
            fragment.set_loading(false)
            val observable = fragment.api.getTeamNotices()
            val activity = fragment.requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NoticesRefreshTeamGuard(activity, this))
                .subscribe(NoticesRefreshTeamSuccess(activity, this), NoticesRefreshTeamError<TeamNotice>(activity, this))
                .addInList(activity.subscriptionList)
        } else {
            fragment.set_loading(false)
            val observable = fragment.api.getSystemNotices()
            val activity = fragment.requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NoticesRefreshSystemGuard(activity, this))
                .subscribe(NoticesRefreshSystemSuccess(activity, this), NoticesRefreshSystemError<TeamNotice>(activity, this))
                .addInList(activity.subscriptionList)
        }
    }
}
