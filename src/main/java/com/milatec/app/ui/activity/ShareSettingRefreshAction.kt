/*
 * Refreshes the share-settings screen by loading the user profile and, only after that succeeds
 * for the still-current activity, loading the selected product groups to show the user's group
 * name. Each request runs on an IO thread, delivers on the main thread, and is cut off in doOnNext
 * by a thrown Throwable if another activity has become current meanwhile. Guest responses send the
 * user to login, a false status toasts the server message, and the other outcomes stop the swipe
 * refresh, dismiss both progress indicators and post a bus event. Both subscriptions are added to
 * the activity's subscription list.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Being a () -> Unit, the action can be passed wherever a no-argument callback is expected; each
 * invoke starts a fresh profile request.
 */
internal class ShareSettingRefreshAction(private val activity: ShareSettingActivity) : () -> Unit {

    override fun invoke() {
        val observable = activity.api.getProfile()

        // Dismissed by both callbacks below, except in the guest branch, which returns before the
        // cleanup.
        activity.showProgressDialog()

        val subscribe = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The throw routes to the error callback, whose message check matches this exact
                // text, so a result for a screen that is no longer current is dropped with cleanup
                // but no toast.
                if (commonX.currentActivity != activity) {//判断当前界面
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", activity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe(
                { wrapper ->
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, activity)
                        // Records this activity in commonX.loginForwardActivity before opening the
                        // login screen.
                        commonX.loginForwardActivity = activity
                        activity.startActivity<LoginMainActivity>()
                        if ((activity as MagicBaseActivity) !is HomeActivity) {
                            activity.finish()
                        }
                        // Returning here skips the shared cleanup at the end, so the refresh
                        // indicator and progress dialog are left as they are.
                        return@subscribe
                    }

                    if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

                        //判断当前界面
                        if (commonX.currentActivity == activity && wrapper.data != null) {
                            // A null data was only logged above; the check skips it here, and the
                            // cleanup below still runs.
                            val data = wrapper.data!!
                            // Stored before the groups request because that request's handler
                            // reads state.userProfileData.profile.group_id to pick the group.
                            state.userProfileData = data
                            activity.renderView(data)
                            //查询分组
                            val observable = activity.api.getSelectedProductGroupsData()
                            activity.showProgressDialog()
                            // This nested chain repeats the outer pattern: screen guard, guest
                            // redirect, status check, then cleanup.
                            val subscribe = observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    if (commonX.currentActivity != activity) {//判断当前界面
                                        Log.e("currentActivity", commonX.currentActivity.toString())
                                        Log.e("thisActivity", activity.toString())
                                        throw Throwable("当前界面已改变")
                                    }
                                }
                                .subscribe(
                                    { wrapper ->
                                        if (wrapper.is_guest) {
                                            ToastUtil.toast(wrapper.message, activity)
                                            commonX.loginForwardActivity = activity
                                            activity.startActivity<LoginMainActivity>()
                                            if ((activity as MagicBaseActivity) !is HomeActivity) {
                                                activity.finish()
                                            }
                                            return@subscribe
                                        }

                                        if (wrapper.status) {
                                            if (wrapper.data == null) {
                                                NLog.e("okhttp:data is null")
                                            }
                                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

                                            //判断当前界面
                                            if (commonX.currentActivity == activity && wrapper.data != null) {
                                                val data = wrapper.data!!
                                                // Example: with group_id 3 and groups holding ids 1
                                                // and 3, the label shows the name of group 3; if no
                                                // id matches, the fixed fallback label is shown
                                                // instead.
                                                val groupId = state.userProfileData.profile.group_id
                                                val group = data.groups.firstOrNull {
                                                    it.id == groupId
                                                }
                                                activity.findViewById<TextView>(R.id.text_group).text = group?.name ?: "默认分组"
                                            }
                                        } else {
                                            ToastUtil.toast(wrapper.message, activity)

                                            if (commonX.currentActivity == activity) {

                                            }
                                        }
                                        // Cleanup for the groups request runs after both status
                                        // branches, but not after the guest return above.
                                        MagicBus.post(ActionStopRefresh())
                                        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                        activity.dismissProgressDialog()
                                        ProgressView.dismissProgress()
                                    },
                                    { throwable ->
                                        MagicBus.post(ActionHttpError())
                                        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                        ProgressView.dismissProgress()
                                        activity.dismissProgressDialog()
                                        // A null message falls back to the fixed network-error
                                        // text.
                                        if (throwable.message != "当前界面已改变") {
                                            ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", activity)
                                        }
                                    })
                            // Kept in the activity's subscription list alongside the outer one.
                            subscribe.addInList(activity.subscriptionList)
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, activity)

                        if (commonX.currentActivity == activity) {

                        }
                    }
                    // This runs right after the groups request is only started, so the swipe
                    // indicator and dialogs are cleared while that request may still be pending;
                    // its own callbacks dismiss them again when it finishes.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    activity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                },
                { throwable ->
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    activity.dismissProgressDialog()
                    if (throwable.message != "当前界面已改变") {
                        ToastUtil.toast(throwable.message ?: "网络不顺畅，请稍后重试", activity)
                    }
                })

        // Registered after subscribe returns; the chain has already started by then.
        subscribe.addInList(activity.subscriptionList)
    }
}
