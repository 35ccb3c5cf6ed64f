/*
 * Loads the shareable group list for a WxGroupFragment, and after a successful load it loads the
 * share template too. Each request runs on the io scheduler and delivers on the main thread.
 * Before delivery, doOnNext throws a marker Throwable if the current activity is no longer the one
 * that started the request, which sends the flow to onError. Guest responses send the user to the
 * login screen. Otherwise each response posts ActionStopRefresh and stops the base_swipe spinner,
 * and both subscriptions are added to the activity's subscriptionList.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class WxGroupFragmentRefresh(private val fragment: WxGroupFragment) : () -> Unit {
    override fun invoke() {
        // isLoaded is set before the request starts, so later invocations do nothing, even if this
        // request fails.
        if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {
            fragment.isLoaded = true
            val objects: Observable<ResponseWrapper<ShareableGroupsData>>
                    = fragment.api.getShareableGroupsList()
            // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
            val activity: MagicBaseActivity = fragment.requireActivity() as BaseActivity
            subscription@ val subscription: Subscription
                    = objects
                .subscribeOn(Schedulers.io()) //生产事件在io
                .observeOn(AndroidSchedulers.mainThread()) //消费事件在UI线程
                .doOnNext(
                    action@ { it ->
                        if (commonX.currentActivity != activity)
                            // onError recognises this exact message text and skips its toast for
                            // it, so the two strings must stay identical.
                            throw Throwable("当前界面已改变")

                    })  //每次事件产生后消费者回调前调用
                .subscribe(
                    onNext@ fun(it: ResponseWrapper<ShareableGroupsData>) {

                        // A guest is sent to login with action "logout", and the current activity
                        // is stored as the one to return to. A HomeActivity stays open; any other
                        // activity is finished. The return skips the ActionStopRefresh post and
                        // the spinner reset below.
                        if (it.is_guest) {
                            //如果是游客跳转登陆界面
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<LoginMainActivity>("action" to "logout")
                            if (activity !is HomeActivity)
                                activity.finish()
                            return
                        } else if (it.status) {
                            // Null data is only logged, and shareableGroups keeps its previous
                            // value.
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            if (commonX.currentActivity == activity && it.data != null) {
                                val data = it.data!!
                                // A null groups list becomes an empty mutable list, so
                                // shareableGroups is never set to null here.
                                fragment.shareableGroups = data.groups?.toMutableList()
                                    ?: mutableListOf()
                                // The template request starts only after group data arrives while
                                // the same activity is still current.
                                val objects1 = fragment.api.getShareTemplate()
                                val activity1: MagicBaseActivity = fragment.requireActivity() as BaseActivity
                                subscription@ val subscription1 = objects1.subscribeOn(Schedulers.io()) //生产事件在io
                                    .observeOn(AndroidSchedulers.mainThread()) //消费事件在UI线程
                                    .doOnNext { it ->
                                        if (commonX.currentActivity != activity1)
                                            throw Throwable("当前界面已改变")

                                    }  //每次事件产生后消费者回调前调用
                                    .subscribe(
                                        onNext@ fun(it: ResponseWrapper<APIs.ShareTemplateData>) {

                                            // This guest handling matches the outer request: login
                                            // with "logout", finish unless HomeActivity, and
                                            // return before the refresh is stopped.
                                            if (it.is_guest) {
                                                //如果是游客跳转登陆界面
                                                ToastUtil.toast(it.message, activity1)
                                                commonX.loginForwardActivity = activity1
                                                activity1.startActivity<LoginMainActivity>("action" to "logout")
                                                if (activity1 !is HomeActivity)
                                                    activity1.finish()
                                                return
                                            } else if (it.status) {
                                                if (it.data == null) {
                                                    NLog.e("okhttp:data is null")
                                                }
                                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                                if (commonX.currentActivity == activity1 && it.data != null) {
                                                    val data = it.data!!
                                                    // shareTemplateData is replaced only when data is
                                                    // non-null and the activity is still current.
                                                    fragment.shareTemplateData = data
                                                }
                                            } else {
                                                if (true)
                                                    ToastUtil.toast(it.message, activity1)
                                                if (commonX.currentActivity ==
                                                    activity1
                                                ) {
                                                }
                                            }
                                            // The outer onNext has already posted
                                            // ActionStopRefresh right after it started this
                                            // request, so a successful chain posts the event
                                            // twice.
                                            MagicBus.post(ActionStopRefresh())
                                            (activity1.findViewById<View>(R.id.base_swipe) as? SwipeRefreshLayout)
                                                ?.isRefreshing = false

                                        },
                                        onError@ fun(it: Throwable) {
                                            // Errors, including the activity-changed marker, post
                                            // ActionHttpError and stop the spinner.
                                            MagicBus.post(ActionHttpError())
                                            (activity1.findViewById<View>(R.id.base_swipe) as? SwipeRefreshLayout)
                                                ?.isRefreshing = false
                                            // For the marker error no toast is shown. A Throwable
                                            // with no message shows the default network text.
                                            if (it.message != "当前界面已改变") {
                                                val s = (it.message ?: "网络不顺畅，请稍后重试")
                                                if (true)
                                                    ToastUtil.toast(s, activity1)
                                            }

                                        }
                                    )
                                // The subscription is stored in the activity's subscriptionList
                                // next to the outer one.
                                subscription1.addInList(activity1.subscriptionList)

                            }

                        } else {
                            // A non-guest response with status false shows the server's message.
                            if (true)
                                ToastUtil.toast(it.message, activity)
                            if (commonX.currentActivity ==
                                activity
                            ) {


                            }
                        }
                        // This runs on every non-guest outcome of the group request, after the
                        // template request has been started but before its result.
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.base_swipe) as? SwipeRefreshLayout)?.isRefreshing =
                            false

                    },
                    onError@ fun(it: Throwable) {
                        // This handles both network failures and the activity-changed marker
                        // thrown in doOnNext.
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.base_swipe) as? SwipeRefreshLayout)?.isRefreshing =
                            false
                        if (it.message != "当前界面已改变") {
                            val s = (it.message ?: "网络不顺畅，请稍后重试")
                            if (true)
                                ToastUtil.toast(s, activity)
                        }

                    }
                )
            // The subscription joins the activity's subscriptionList together with the inner
            // template subscription.
            subscription.addInList(activity.subscriptionList)
        }
    }


}
