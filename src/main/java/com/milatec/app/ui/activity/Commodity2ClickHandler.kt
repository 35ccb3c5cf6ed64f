/*
 * Handles a tap that requests a product command and copies a Taobao-style link to the clipboard.
 * The handler first drops taps made within 500 ms of the last one. It then sends users without a
 * token to login, and asks checkTaobaoAuth before calling api.getCommand. The request runs on the
 * io scheduler and its result is handled on the main thread. Guest, success and failure responses
 * are treated separately. The subscriber then clears the refresh indicator and progress views, and
 * the subscription is kept in the activity's subscriptionList.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ClickHandler(private val clickedView: View, private val activity: Commodity2Activity) {
    fun onClick() {
        // ViewX.touchTime is shared with the finish and scroll handlers, so a tap on any of them
        // blocks the others too; e.g. last touch at 1000 ms, now 1400 ms gives 400, which is below
        // 500, so the tap is ignored, while at 1500 ms it passes.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // With a token but checkTaobaoAuth returning false, no branch matches and nothing
            // happens here.
            when {
                //token为空启动登陆界面
                NetSource.token.isEmpty() -> AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, emptyArray())
                //检査淘宝认证
                checkTaobaoAuth(activity, state.userProfileData) ->
                    activity.api.getCommand(state.commonProductData)
                            .run {
                                // This is the same activity typed as MagicBaseActivity, the type
                                // CommandDoOnNext and the dialog calls below take.
                                val thisActivity: MagicBaseActivity = activity
                                // The dialog is shown before subscribing and is dismissed in both
                                // the success and the error callback.
                                thisActivity.showProgressDialog()
                                // The work runs on the io scheduler while the callbacks run on the
                                // main thread, so the toasts and view changes inside them touch
                                // the UI on its own thread.
                                subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(CommandDoOnNext(thisActivity, this@Commodity2ClickHandler))
                                        .subscribe(
                                                { wrapper ->
                                                    when {
                                                        wrapper.is_guest -> {
                                                            ToastUtil.toast(wrapper.message, thisActivity)
                                                            // The current activity is recorded in the shared
                                                            // commonX before the login screen is started.
                                                            commonX.loginForwardActivity = thisActivity
                                                            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray())
                                                            // A HomeActivity stays open, and any other activity
                                                            // is closed behind the login screen.
                                                            if(thisActivity !is HomeActivity){thisActivity.finish()}
                                                            // The early return skips the refresh-stop event and
                                                            // the dialog dismissal at the end of this callback
                                                            // for the guest case.
                                                            return@subscribe
                                                        }
                                                        wrapper.status -> {
                                                            // A null payload is only logged, and the ?.run below
                                                            // then skips the copy.
                                                            if (wrapper.data == null) {
                                                                NLog.e("okhttp:data is null")
                                                            }
                                                            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                                                            when {
                                                                // The link is copied only if this activity is still
                                                                // in front when the response arrives.
                                                                commonX.currentActivity == thisActivity -> {
                                                                    wrapper.data?.run {
                                                                        activity.commandData = this
                                                                        // The "｛淘口令｝" placeholder in the template is swapped
                                                                        // for code, with "1" prepended and "/" appended;
                                                                        // e.g. template "A｛淘口令｝B" and code "xyz" give
                                                                        // "1AxyzB/".
                                                                        val link = "1" + activity.getString(R.string.taobao_link).replace("｛淘口令｝", code) + "/"
                                                                        ClipboardManager(activity).copyInClipboard(link)
                                                                        // Both state fields get the same link that was just
                                                                        // placed on the clipboard.
                                                                        state.clipText = link
                                                                        state.clipTextBySelf = link
                                                                        ToastUtil.toast("复制成功", activity)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        else -> {
                                                            // When status is false, the server's message is
                                                            // shown as is.
                                                            ToastUtil.toast(wrapper.message, thisActivity)
                                                            when {
                                                                commonX.currentActivity == thisActivity -> {
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // This cleanup runs for success and failure
                                                    // responses, but not for guests.
                                                    MagicBus.post(ActionStopRefresh())
                                                    (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                                    thisActivity.dismissProgressDialog()
                                                    ProgressView.dismissProgress()
                                                },
                                                {
                                                    // Transport or parse errors post ActionHttpError
                                                    // instead of ActionStopRefresh.
                                                    MagicBus.post(ActionHttpError())
                                                    (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                                    ProgressView.dismissProgress()
                                                    thisActivity.dismissProgressDialog()
                                                    // An error carrying the fixed message compared here
                                                    // shows no toast, and a null message is replaced by
                                                    // a generic network-trouble text.
                                                    if (it.message != "当前界面已改变") {
                                                        ToastUtil.toast((if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!), thisActivity)
                                                    }
                                                }
                                        )
                                        .addInList(thisActivity.subscriptionList)
                            }
            }
        }
    }
}
