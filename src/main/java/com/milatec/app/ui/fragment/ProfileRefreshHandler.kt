/*
 * Handles the me-data response for the home tab. Guests are redirected to login. On success while
 * this activity is still current, it stores MeData in state and chains a profile request, whose
 * result GuestAwareResponseHandler handles and whose errors RefreshErrorHandler handles. Failures
 * toast only when isShowToast is set.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Stores the loaded [MeData] and then requests the user profile for the home tab.
 */
class ProfileRefreshHandler<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, val owner: HomeTabOneFragmentRefreshResultAction<*>) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {

        // The login screen is opened with "action" set to "logout". HomeActivity is kept open,
        // while other activities finish, and the early return skips stopping the refresh.
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

            //activity is modified
            if (commonX.currentActivity == thisActivity && response.data != null) {

                //相应数据
                val data = response.data!! as MeData
                /** state **/
                state.meData = data

                //异步请求
                val baseActivity = owner.outer.activity!! as BaseActivity
                // The request subscribes on the io scheduler and delivers on the main thread.
                // StaleActivityLogGuard throws inside doOnNext when the screen has changed, and
                // RxJava routes that throw to RefreshErrorHandler instead of the success handler.
                // The subscription is added to the activity's subscriptionList.
                owner.outer.api.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(StaleActivityLogGuard(baseActivity, this))
                        .subscribe(GuestAwareResponseHandler(baseActivity, this), RefreshErrorHandler(baseActivity, this))
                        .addInList(baseActivity.subscriptionList)
            }
        } else {//error
            // Unlike GuestAwareResponseHandler, error toasts here depend only on the constructor
            // flag.
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            //activity is modified
            if (commonX.currentActivity == thisActivity) {
            }
        }

        // This runs right after the profile request is started, so the indicator stops before the
        // profile arrives. GuestAwareResponseHandler posts the event again when it finishes.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.rlBase)?.run {
            if (this is SwipeRefreshLayout) {
                this.isRefreshing = false
            }
        }
    }
}
