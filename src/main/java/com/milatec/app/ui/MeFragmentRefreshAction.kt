/*
 * Runs a pull-to-refresh for MeFragment by fetching the "me" data and then, on success, the user
 * profile. Both results are stored in the shared state, and the fragment is rendered from them.
 * Each request runs on the io scheduler and delivers on the main thread. Each request's doOnNext
 * aborts the result if the host activity is no longer the current one. It does this by throwing a
 * fixed message, which the error callbacks match so they can skip their toast. Both subscriptions
 * are added to the host activity's subscriptionList.
 */
package com.milatec.app.ui

import android.content.Context
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.ui.commonView.ViewPgSwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implementing () -> Unit lets an instance be passed straight to MeRefreshListener, which takes a
 * plain function.
 */
internal class MeFragmentRefreshAction(private val fragment: MeFragment) : () -> Unit {
    override fun invoke() {
        // The `!!` on view throws if the fragment has no view, so this must run only while the
        // fragment's view exists.
        val swipeRefreshLayout =
            fragment.view!!
                .findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout)
        swipeRefreshLayout
            .setRefreshing(true)
        fragment.set_loading(false)

        val meData: Observable<ResponseWrapper<MeData>> =
            fragment.api
                .getMeData()

        // The cast throws ClassCastException if the host activity is not a MagicBaseActivity.
        val thisActivity = fragment.activity!! as MagicBaseActivity
        thisActivity.showProgressDialog()

        // subscribeOn keeps the network call off the main thread. observeOn brings the callbacks
        // back to the main thread, so they can touch the refresh layout and dialogs.
        val subscription = meData
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // If the user has moved to another screen, throwing here sends control to the
                // error callback instead of call(). That callback compares the message with this
                // same text and suppresses its toast.
                if (commonX.currentActivity != thisActivity) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe(object : Action1<ResponseWrapper<MeData>> {
                override fun call(wrapper: ResponseWrapper<MeData>) {
                    // A guest response opens login and finishes the host, except HomeActivity,
                    // which stays beneath. The cleanup from the end of this callback runs here
                    // before returning.
                    if (wrapper.is_guest) {
                        ToastUtil.toast(wrapper.message, thisActivity as Context)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<LoginMainActivity>()
                        if (!(thisActivity is HomeActivity)) {
                            thisActivity.finish()
                        }
                        MagicBus.post(ActionStopRefresh())
                        swipeRefreshLayout.isRefreshing = false
                        thisActivity.dismissProgressDialog()
                        ProgressView.dismissProgress()

                        return
                    }
                    // A status of true means success. A false status falls to the else branch,
                    // which shows the server message.
                    if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                        // Data is stored only when it is non-null and this activity is still
                        // current. Otherwise the callback goes straight to the shared cleanup at
                        // its end, without rendering.
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            val data = wrapper.data!!
                            // meData is saved before the profile request, so the nested success
                            // callback can render it through state.meData.
                            state.meData=data
                            fragment.set_loading(false)
                            val observable = fragment.api.getProfile()
                            // The same host activity is cast as a BaseActivity, which gives this
                            // nested chain its progress dialog and the no_toast flag.
                            val baseActivity = fragment.activity!! as BaseActivity
                            baseActivity.showProgressDialog()
                            // The outer callback does not wait for this request. Its own cleanup
                            // at the end runs as soon as the profile subscription is set up.
                            val subscription=observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    if (commonX.currentActivity != baseActivity) {
                                        Log.e("currentActivity", commonX.currentActivity.toString())
                                        Log.e("thisActivity", baseActivity.toString())
                                        throw Throwable("当前界面已改变")
                                    }
                                }
                                .subscribe(object : Action1<ResponseWrapper<UserProfileData>>{
                                    override fun call(wrapper: ResponseWrapper<UserProfileData>) {
                                        // In the guest case the callback returns straight away, so
                                        // the dismiss and stop-refresh steps at the end of this
                                        // callback do not run.
                                        if (wrapper.is_guest) {
                                            ToastUtil.toast(wrapper.message, baseActivity as Context)
                                            commonX.loginForwardActivity = baseActivity as MagicBaseActivity
                                            baseActivity.startActivity<LoginMainActivity>()
                                            if (!(baseActivity is HomeActivity)) {
                                                baseActivity.finish()
                                            }

                                            return
                                        }
                                        if (wrapper.status) {
                                            if (wrapper.data == null) {
                                                NLog.e("okhttp:data is null")
                                            }
                                            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                                            if (commonX.currentActivity == baseActivity) {
                                                val data = wrapper.data
                                                // Rendering happens only when profile data is
                                                // present. render receives the meData saved earlier,
                                                // while the profile is read from the shared state.
                                                if(data!=null){
                                                    state.userProfileData=data
                                                    fragment.render(state.meData)
                                                }
                                            }
                                        } else {
                                            // The order of these cases matters. A
                                            // SuperSearchActivity that is in search mode just
                                            // resets its flag, with no toast. Otherwise a pending
                                            // no_toast swallows exactly one failure message. For
                                            // example, with no_toast true the first failure shows
                                            // nothing and clears the flag, and the next failure
                                            // shows a toast.
                                            when {
                                                baseActivity is SuperSearchActivity && state.isSearch -> {
                                                    baseActivity.no_toast = false
                                                }
                                                baseActivity.no_toast -> {
                                                    baseActivity.no_toast = false
                                                }
                                                else -> {
                                                    ToastUtil.toast(
                                                        wrapper.message,
                                                        baseActivity as Context
                                                    )
                                                }
                                            }
                                        }
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())

                                        baseActivity.dismissProgressDialog()

                                        swipeRefreshLayout.isRefreshing =
                                            false
                                    }
                                },object :Action1<Throwable>{
                                    // This callback handles a network error or the screen-change
                                    // throw from doOnNext. It clears the dialogs and the refresh
                                    // spinner either way.
                                    override fun call(e: Throwable?) {
                                        ProgressView.dismissProgress()
                                        baseActivity.dismissProgressDialog()
                                        MagicBus.post(ActionStopRefresh())
                                        // The screen-change abort is silent. Any other error shows
                                        // its message, or a fixed fallback text when the message
                                        // is null.
                                        if (e!!.message != "当前界面已改变") {
                                            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", baseActivity )
                                        }
                                        swipeRefreshLayout.isRefreshing =
                                            false
                                    }
                                })
                            subscription.addInList(baseActivity.subscriptionList)
                        }
                    } else {
                        // On failure the server message is shown, and the fragment re-renders from
                        // whatever meData was stored by an earlier refresh.
                        ToastUtil.toast(wrapper.message, thisActivity )
                        if (commonX.currentActivity == thisActivity) {
                            fragment.render(state.meData)
                        }
                    }
                    // This cleanup is shared by the success and failure branches. The guest branch
                    // repeats it before returning.
                    MagicBus.post(ActionStopRefresh())

                    swipeRefreshLayout.isRefreshing =
                        false

                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }


            }, object : Action1<Throwable> {
                // Unlike the success path, this posts ActionHttpError rather than
                // ActionStopRefresh.
                override fun call(e: Throwable?) {
                    MagicBus.post(ActionHttpError())
                    swipeRefreshLayout.isRefreshing =
                        false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    // The screen-change sentinel produces no toast. A null message falls back to
                    // the fixed network text.
                    if (e!!.message != "当前界面已改变") {
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity )
                    }

                }

            })
        subscription.addInList(thisActivity.subscriptionList)
    }
}
