/*
 * Lets a user request a password reset by phone number. Tapping tv_commit checks the entered
 * number, calls findPwd on an IO thread and handles the reply on the main thread. Depending on the
 * reply, a guest is sent to login, a success toast is shown, or the server message is shown. Both
 * the success and error paths close the progress views, post ActionStopRefresh and stop any
 * SwipeRefreshLayout under v_content.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.util.regex.Pattern

class ForgetPwdActivity(override var content_layout_id: Int = R.layout.activity_forget_pwd) : BaseActivity() {
    override fun initView() {
        super.initView()
        setStatusBar(true)
    }

    override fun initEvent() {
        super.initEvent()
        // Kept as a BaseActivity reference so the Rx lambdas below can compare it with
        // commonX.currentActivity and call its dialog and subscription members.
        val activity: BaseActivity = this
        tv_commit.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime is shared rather than per view, so a tap on any view that
                // updates it within 500 ms also blocks this click.
                ViewX.touchViewId = tv_commit.id
                ViewX.touchTime = System.currentTimeMillis()
                if (ed_phone.text.isNullOrBlank()) {
                    ToastUtil.toast("请输入手机号", activity)
                } else {
                    // A blank field is caught first, so checkPhone only ever sees non-blank text.
                    if (!checkPhone(ed_phone.text.toString())) {
                        ToastUtil.toast("请输入正确格式的手机号", activity)
                    } else {
                        val observable = api.findPwd(ed_phone.text.toString())
                        // The dialog is shown before subscribing, and both the success and error
                        // handlers dismiss it.
                        activity.showProgressDialog()
                        // If another activity has become current by the time the reply arrives,
                        // doOnNext throws, which skips the success handler and goes to the error
                        // handler.
                        observable
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { data ->
                                if (commonX.currentActivity != activity) {
                                    Log.e("currentActivity", "${commonX.currentActivity}")
                                    Log.e("thisActivity", "$activity")
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ wrapper ->
                                if (wrapper.is_guest){
                                    ToastUtil.toast(wrapper.message ,activity)
                                    // Stores this screen before opening LoginMainActivity, and the
                                    // early return skips the cleanup steps further down.
                                    commonX.loginForwardActivity = activity
                                    activity.startActivity<LoginMainActivity>()
                                    if (activity !is HomeActivity) activity.finish()
                                    return@subscribe
                                }
                                if (wrapper.status) {
                                    if (wrapper.data == null) NLog.e("okhttp:data is null")
                                    NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                                    // The confirmation toast appears only while this screen is
                                    // still the current one.
                                    if (commonX.currentActivity == activity) {
                                        ToastUtil.toast("密码已通过短信发送，请到短信中查收后重新打开APP登录", this@ForgetPwdActivity)
                                    }
                                } else {
                                    if ((activity is SuperSearchActivity && state.isSearch)
                                        || activity.no_toast) {
                                        // no_toast suppresses exactly one failure toast and is
                                        // reset once it has been used.
                                        activity.no_toast = false
                                    }
                                    else ToastUtil.toast(wrapper.message, activity)
                                }
                                ProgressView.dismissProgress()
                                MagicBus.post(ActionStopRefresh())
                                activity.dismissProgressDialog()
                                (activity.findViewById<View>(R.id.v_content) as? SwipeRefreshLayout)?.isRefreshing = false
                            }, { e ->
                                ProgressView.dismissProgress()
                                activity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                // The screen-change error raised in doOnNext is silenced here, and
                                // other errors fall back to a generic message when they have none.
                                if (e.message != "当前界面已改变")
                                    ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
                                (activity.findViewById<View>(R.id.v_content) as? SwipeRefreshLayout)?.isRefreshing = false
                            })
                            .addInList(activity.subscriptionList)
                    }
                }
            }
        }
    }

    /**
     * The string must be 11 characters, start with 1 and have 3 to 9 as its second digit. For
     * example, "13812345678" matches, "12812345678" fails the regex, and a 10-digit number returns
     * false at the length check without using the regex.
     */
    fun checkPhone(phone: String): Boolean {
        if (phone.length == 11) {
            val regex = "^(1[3-9]\\d{9}$)"
            val compile = Pattern.compile(regex)
            return compile.matcher(phone).matches()

        }
        return false
    }
}
