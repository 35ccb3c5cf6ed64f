/*
 * Shows the user's personal store link: it loads store data from the api, puts the returned url
 * into text_url, and offers buttons to copy, share or open that url. refresh runs the request on
 * the io scheduler and handles it on the main thread. It drops results once this screen is no
 * longer commonX.currentActivity, sends guests to login, and otherwise clears the refresh and
 * progress indicators on both success and error. The three click handlers share one 500 ms
 * debounce through the static ViewX fields.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_personal_store.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class PersonalStoreActivity(override var content_layout_id: Int = R.layout.activity_personal_store) : BaseActivity() {

    override fun initView() {
        super.initView()
        // The url is requested as soon as the views are set up; text_url is filled only from the
        // request's result.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        click_copy.onClick {
            // ignore clicks arriving within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // Logs how many milliseconds have passed since the last accepted tap.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime is shared by all three buttons, so a tap on one blocks the
                // others too: copy at t=1000 and then share at t=1300 gives 300 < 500, so the
                // share is ignored.
                ViewX.touchViewId = click_copy.id
                ViewX.touchTime = System.currentTimeMillis()

                ClipboardManager(this@PersonalStoreActivity).copyInClipboard(text_url.text.toString())
                // The copied string is also kept in shared state as clipTextBySelf.
                state.clipTextBySelf = text_url.text.toString()
                ToastUtil.toast("已复制", this@PersonalStoreActivity)
            }
        }
        click_share.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_share.id
                ViewX.touchTime = System.currentTimeMillis()

                // Shares whatever text_url shows at the time of the tap.
                ShareFileUtils.shareUrl(this@PersonalStoreActivity, text_url.text.toString())
            }
        }
        click_visit_store.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_visit_store.id
                ViewX.touchTime = System.currentTimeMillis()

                // The url reaches the web view screen only through state.url, set before the
                // launch; the intent carries just the "from" label.
                state.url = text_url.text.toString()
                startActivity<CommonWebViewActivity>("from" to "个人商城")
            }
        }
    }

    fun refresh() {
        val observable = api.getPersonalStoreData()
        // Captured as MagicBaseActivity so the callbacks can compare it with
        // commonX.currentActivity and control its progress dialog.
        val thisActivity: MagicBaseActivity = this
        thisActivity.showProgressDialog()
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // drop the result if the user has already left this screen
                if (commonX.currentActivity != thisActivity) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", thisActivity.toString())
                    // Throwing here sends the stream to the error callback; that callback matches
                    // this exact message so no toast is shown.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ wrapper ->
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    // Records this screen as the login forward target before opening the login
                    // screen.
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                    return@subscribe
                }
                if (wrapper.status) {
                    if (wrapper.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    // Checked again before touching views, since text_url belongs to this screen.
                    if (commonX.currentActivity == thisActivity) {
                        wrapper.data?.let { data -> text_url.text = data.url }
                    }
                } else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                // Posts ActionStopRefresh, stops a SwipeRefreshLayout found by a fixed id if there
                // is one, and closes both progress indicators.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            }, { e ->
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                // A null message shows a generic network toast; any other message except the
                // leave-screen marker is shown as it is.
                if (e.message != "当前界面已改变") {
                    ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, thisActivity)
                }
            })
            .addInList(thisActivity.subscriptionList)
    }

}
