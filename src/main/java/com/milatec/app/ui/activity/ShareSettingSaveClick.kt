/*
 * Saves the share settings screen. After the shared 500 ms tap throttle and a signature length
 * check, it reads each switch's state id and the signature into one APIs.ShareSetting and sends it
 * through activity.api.changeProfile. ShareSettingOnNext runs in doOnNext ahead of the subscriber,
 * so a reply reaching a screen that is no longer current turns into an error. A guest reply
 * redirects to login, a successful one refreshes the screen, and errors only clean up and toast.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingSaveClick(
    private val clickedView: View,
    private val activity: ShareSettingActivity)
{
    fun onClick(): Unit
    {
        // ViewX.touchTime is static and shared with the other switch handlers, so a tap on any of
        // them within 500 ms of the last recorded tap does nothing. For example, taps at 1000 and
        // 1400 ms run only the first.
        if ( System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id //当前点击的View
            ViewX.touchTime = System.currentTimeMillis() //记录点击时间，500毫秒内的重复点击不响应

            // 100 characters pass and 101 are rejected, before any request is built or dialog
            // shown.
            if (activity.findViewById<EditText>(R.id.signature).text.toString().length > 100) {
                ToastUtil.toast("推文签名不能超出100个字符",activity)
                return
            }
            val onNext = ShareSettingOnNext(activity, this)
            // Every switch is sent as its raw state id except push_sns_ignore_me, which goes
            // through reverseTempState first.
            val observable = activity.api.changeProfile(APIs.ShareSetting(
                push_customize_content = activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.push_customize_content)),
                push_customize_groups = activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.push_customize_groups)),
                push_enable_filehelper = activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.push_enable_filehelper)),
                push_sns_ignore_me = activity.reverseTempState(activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.push_sns_ignore_me))),
                is_robot = activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.is_robot)),
                chatroom_is_robot = activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.chatroom_is_robot)),
                push_gap_minutes = activity.push_gap_time,
                signature = activity.findViewById<EditText>(R.id.signature).text.toString()
            ))
            // The non-guest reply handling and the error callback below both close this dialog.
            activity.showProgressDialog()
            // The call runs on the IO scheduler and is observed on the main thread, so the
            // callbacks can touch views and toast. The subscription is added to
            // activity.subscriptionList.
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onNext)
                .subscribe({
                    // Stores this activity in commonX.loginForwardActivity, opens
                    // LoginMainActivity and finishes this screen unless it is a HomeActivity.
                    if (it.is_guest){
                        ToastUtil.toast(it.message,activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<LoginMainActivity>()
                        if ((activity as MagicBaseActivity) !is HomeActivity)
                            activity.finish()
                        return@subscribe
                    }
                    if (it.status) {
                        // A null data is only logged and still counts as success.
                        if (it.data == null) {
                            // 确认请求实例
                            // 确认 JsonBean
                            NLog.e("okhttp:data is null")
                        }

                        //此处拿到结构化的数据并使用
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                        if (commonX.currentActivity == activity) {
                            activity.refresh()
                            ToastUtil.toast("设置成功",activity)
                        }
                    } else {
                        ToastUtil.toast(it.message,activity)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    // Runs for both status outcomes: stops the refresher if it is a
                    // SwipeRefreshLayout and closes both progress indicators.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.isRefreshing = false
                    activity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                }, {
                    // Errors here include the one thrown in doOnNext.
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress() //网络错误的话隐藏顶部进度条

                    activity.dismissProgressDialog()
                    if (it.message != "当前界面已改变"){
                        // A null message falls back to the generic network text.
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试",activity)
                    }
                }
                ).addInList(activity.subscriptionList)
        }
    }
}

/**
 * Guard before the save result is handled: once the user has left the settings screen, it throws,
 * and the error callback drops that message without a toast.
 */
class ShareSettingOnNext(
    private val activity: MagicBaseActivity,
    private val owner: ShareSettingSaveClick) : Action1<ResponseWrapper<*>>
{
    /**
     * The screen is compared by reference with commonX.currentActivity. On a match it returns
     * without touching the wrapper, so the item goes on to subscribe.
     */
    override fun call(wrapper: ResponseWrapper<*>?) {
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
