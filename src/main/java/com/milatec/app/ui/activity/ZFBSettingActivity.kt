/*
 * Lets the user set or change the alipay account and name on the stored profile, gated by a
 * verification code. initView fills the screen from state.userProfileData, and initEvent wires
 * three click handlers that share one debounce timestamp in ViewX. Tapping text_code asks api for
 * a code and, on success, starts a countdown on that view kept in countDown; tapping button checks
 * the three inputs and sends them to api.changeAlipay. Both requests run on the io scheduler,
 * deliver on the main thread, and pass through the same chain that drops stale results, sends
 * guests to LoginMainActivity and clears the progress UI. onDestroy cancels any running countdown.
 */
package com.milatec.app.ui.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.countDown
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_zfbsetting.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle

/**
 * The layout id comes in as a constructor parameter with a default value, overriding
 * content_layout_id declared in BaseActivity.
 */
class ZFBSettingActivity(override var content_layout_id: Int = R.layout.activity_zfbsetting) : BaseActivity() {

    /**
     * Stays null until a code request succeeds while this screen is current; onDestroy cancels it
     * only when set.
     */
    var countDown: CountDownTimer? = null

    override fun initView() {
        super.initView()
        // An empty alipay field selects the first-setup title and leaves both inputs blank;
        // otherwise the other title is shown and both inputs are prefilled with the stored account
        // and name so they can be edited.
        if (state.userProfileData.profile.alipay.isEmpty()) {
            top_title.text = "设置支付宝"
        } else {
            top_title.text = "修改支付宝账号"
            edit_account.setText(state.userProfileData.profile.alipay)
            edit_name.setText(state.userProfileData.profile.alipay_name)
        }
        text_phone.text = "当前登录手机号：${state.userProfileData.profile.phone.hidePhoneMiddle()}"
    }

    override fun initEvent() {
        super.initEvent()
        // each handler ignores clicks that come within 500 ms of the previous one
        image_back.onClick {
            // ViewX.touchTime is one shared timestamp, so the window covers all three views
            // together: a back tap at 1000 ms stores that time, and a button tap at 1300 ms gives
            // 300, under 500, and is ignored. The time is stored only when a click passes.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }

        text_code.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_code.id
                ViewX.touchTime = System.currentTimeMillis()
                // The request goes out only while the view's text equals this exact label; with
                // any other text the tap does nothing beyond updating the debounce time.
                if (text_code.text == "获取验证码") {
                    // The code request takes no arguments; nothing typed on the screen is sent
                    // with it.
                    val observable = api.getChangeAlipayVerifyCode()
                    // The activity is captured once so the stale check and every callback compare
                    // against and act on this same instance.
                    val activity: BaseActivity = this@ZFBSettingActivity
                    // This dialog is closed again in both the success and the error callback,
                    // except on the guest path.
                    activity.showProgressDialog()
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the result once the user has left this screen
                            if (commonX.currentActivity != activity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", activity.toString())
                                // Throwing here skips the success callback and lands in the error
                                // callback, which matches this exact message to close the progress
                                // UI without a toast.
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                // A guest response shows the server message, records this activity
                                // in commonX.loginForwardActivity, opens LoginMainActivity and
                                // finishes this screen, then returns before the status handling
                                // and cleanup below.
                                ToastUtil.toast(wrapper.message, activity)
                                commonX.loginForwardActivity = activity
                                AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
                                if (activity !is HomeActivity) {
                                    activity.finish()
                                }
                                return@subscribe
                            }
                            if (wrapper.status) {
                                // A null data still counts as success; it is only logged.
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                                // Even with a success status, countDown is set only while this
                                // instance is still commonX.currentActivity.
                                if (commonX.currentActivity == activity) {
                                    countDown = text_code.countDown(60L)
                                }
                            } else {
                                // && binds tighter than ||, so the message is skipped when either
                                // the activity is a SuperSearchActivity with state.isSearch set,
                                // or no_toast is set; no_toast is then cleared, so it suppresses a
                                // single message.
                                if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                    activity.no_toast = false
                                } else {
                                    ToastUtil.toast(wrapper.message, activity)
                                }
                            }
                            // Every non-guest response ends here: both progress views close,
                            // ActionStopRefresh goes out on MagicBus, and a SwipeRefreshLayout
                            // found by findViewById, if there is one, stops refreshing.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            activity.dismissProgressDialog()
                            (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e: Throwable ->
                            ProgressView.dismissProgress()
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if (e.message != "当前界面已改变") {
                                // A Throwable without a message gets the fallback text; any other
                                // message is shown as it is.
                                ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, activity)
                            }
                            (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(activity.subscriptionList)
                }
            }
        }

        button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()

                // Inputs are checked in the order account, name, code; the first blank one shakes
                // and the tap stops there, so only one field shakes per tap. isNullOrBlank also
                // treats whitespace-only text as blank.
                if (edit_account.text.isNullOrBlank()) {
                    edit_account.errorShakeAnimation()
                    return@onClick
                }

                if (edit_name.text.isNullOrBlank()) {
                    edit_name.errorShakeAnimation()
                    return@onClick
                }

                if (edit_code.text.isNullOrBlank()) {
                    edit_code.errorShakeAnimation()
                    return@onClick
                }

                // ChangeAlipayBody receives its arguments by position as name, account, code, so
                // changing the order here changes which value lands in which field.
                val observable = api.changeAlipay(
                    APIs.ChangeAlipayBody(
                        edit_name.text.toString(),
                        edit_account.text.toString(),
                        edit_code.text.toString()
                    )
                )
                val activity: BaseActivity = this@ZFBSettingActivity
                activity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop the result once the user has left this screen
                        if (commonX.currentActivity != activity) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", activity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest) {
                            ToastUtil.toast(wrapper.message, activity)
                            commonX.loginForwardActivity = activity
                            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
                            if (activity !is HomeActivity) {
                                activity.finish()
                            }
                            return@subscribe
                        }
                        if (wrapper.status) {
                            if (wrapper.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                            // The success toast and finish happen only while this instance is
                            // commonX.currentActivity.
                            if (commonX.currentActivity == activity) {
                                ToastUtil.toast("修改成功", this@ZFBSettingActivity)
                                finish()
                            }
                        } else {
                            if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                activity.no_toast = false
                            } else {
                                ToastUtil.toast(wrapper.message, activity)
                            }
                        }
                        // This cleanup also runs after finish() on success, so the dialog is
                        // closed on the finishing screen.
                        ProgressView.dismissProgress()
                        MagicBus.post(ActionStopRefresh())
                        activity.dismissProgressDialog()
                        (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, { e: Throwable ->
                        ProgressView.dismissProgress()
                        activity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        if (e.message != "当前界面已改变") {
                            ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, activity)
                        }
                        (activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    })
                    .addInList(activity.subscriptionList)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops the CountDownTimer from firing further callbacks
        // once the screen is gone; if no code was ever requested, countDown is null and nothing
        // happens.
        countDown?.cancel()
        super.onDestroy()
    }
}
