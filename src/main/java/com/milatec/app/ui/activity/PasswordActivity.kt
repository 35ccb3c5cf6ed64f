/*
 * Lets the user change their password: a back icon closes the screen, and a done button checks
 * three password fields and sends a change request through api. The request runs on an io
 * scheduler and its result is observed on the main thread, with a progress dialog shown before
 * subscribing. Both click handlers read and write the same ViewX.touchTime, so a tap on either one
 * is ignored within 500 ms of the last accepted tap. The stream compares commonX.currentActivity
 * with this screen so that responses arriving after the user has left are dropped without a toast.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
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

/**
 * The layout id comes in through a constructor default that overrides the base class property.
 */
class PasswordActivity(override var content_layout_id : Int = R.layout.activity_password) : BaseActivity(){
    override fun initEvent() {
        super.initEvent()
        val btnFinish = findViewById<ImageView>(R.id.image_back)
        btnFinish.onClick {
            // A click is accepted only when at least 500 ms have passed since ViewX.touchTime. For
            // example, a last tap at 1000 and a tap now at 1300 gives 300, so the tap is ignored.
            // The time is updated only on accepted taps.
            if(System.currentTimeMillis() - ViewX.touchTime >= 500 ) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btnFinish.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }

        val btnDone = findViewById<Button>(R.id.button)
        btnDone.onClick {
            if(System.currentTimeMillis() - ViewX.touchTime >= 500 ) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btnDone.id
                ViewX.touchTime = System.currentTimeMillis()
                // Each value is trimmed, so a field holding only spaces counts as empty.
                val originPassword = findViewById<EditText>(R.id.edit_origin_password).text.toString().trim()
                val newPassword = findViewById<EditText>(R.id.edit_new_password).text.toString().trim()
                val confirmNewPassword = findViewById<EditText>(R.id.edit_confirm_new_password).text.toString().trim()

                // The checks run in this order, and the first one that fails shows a single toast
                // and leaves the handler.
                if (originPassword.isEmpty()) {
                    ToastUtil.toast("请输入原密码", this@PasswordActivity)
                    return@onClick
                }
                if (newPassword.isEmpty()) {
                    ToastUtil.toast("请输入新密码", this@PasswordActivity)
                    return@onClick
                }
                if (confirmNewPassword.isEmpty()) {
                    ToastUtil.toast("请再次输入新密码", this@PasswordActivity)
                    return@onClick
                }
                // Length is counted after trimming, so "  abc12 " becomes "abc12", whose length is
                // 5, and is rejected.
                if (newPassword.length < 6) {
                    ToastUtil.toast("密码不能小于6", this@PasswordActivity)
                    return@onClick
                }
                if (newPassword != confirmNewPassword) {
                    ToastUtil.toast("新密码与确认新密码不一致", this@PasswordActivity)
                    return@onClick
                }

                val observable = api.changePassword(APIs.ChangePasswordBody(originPassword, newPassword))
                // Captured so the callbacks below compare against this exact instance.
                val currentActivity: BaseActivity = this@PasswordActivity
                // 显示进度条
                showProgressDialog()
                val subscription = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // 当前界面已改变时中断后续处理
                        .doOnNext {
                            // Throwing here turns the item into an error for the error lambda,
                            // which recognises this exact message and shows no toast. The strings
                            // in the throw and in that lambda's check must stay identical.
                            if (commonX.currentActivity != currentActivity) {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", currentActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({
                            // A guest response shows its message, stores this activity as
                            // loginForwardActivity, opens LoginMainActivity and finishes unless
                            // this is HomeActivity. It returns before the cleanup steps further
                            // down.
                            if(it.is_guest) {
                                ToastUtil.toast(it.message, currentActivity)
                                commonX.loginForwardActivity = currentActivity
                                currentActivity.startActivity<LoginMainActivity>()
                                if(currentActivity !is HomeActivity)currentActivity.finish()
                                return@subscribe
                            }
                            if (it.status) {
                                val data = it.data
                                if(data == null)NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + data)
                                // The success toast and finish happen only while this screen is
                                // still the current activity.
                                if (commonX.currentActivity == currentActivity) {
                                    ToastUtil.toast("修改成功", this@PasswordActivity)
                                    finish()
                                }
                            } else {
                                // && binds tighter than ||, so the toast is skipped when this is a
                                // SuperSearchActivity with state.isSearch set, or when no_toast is
                                // set. no_toast is cleared here, so it suppresses only one toast.
                                if (currentActivity is SuperSearchActivity && state.isSearch || currentActivity.no_toast) {
                                    currentActivity.no_toast = false
                                } else
                                    ToastUtil.toast(it.message, currentActivity)
                                if (commonX.currentActivity == currentActivity) {
                                }
                            }
                            // Cleanup closes both progress views, posts ActionStopRefresh and
                            // stops the swipe refresh. The safe cast yields null when the layout
                            // has no such view, so nothing happens in that case.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            // 关闭进度条
                            currentActivity.dismissProgressDialog()
                            (currentActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }) {
                            ProgressView.dismissProgress()
                            currentActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if (it.message != "当前界面已改变") {
                                // A null error message falls back to the generic network text.
                                val message = it.message?: "网络不顺畅，请稍后重试"
                                ToastUtil.toast(message, currentActivity)
                            }
                            (currentActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }
                // Adds the subscription to the activity's subscriptionList, where it is held
                // alongside the activity's other subscriptions.
                subscription.addInList(currentActivity.subscriptionList)
            }
        }
    }

}
