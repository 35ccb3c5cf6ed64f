/*
 * Dispatches a parsed ResponseWrapper. A guest response sends the user to LoginMainActivity, a
 * successful one passes data to function, and a failed one toasts message and calls failFunction.
 * Callbacks run only while commonX.currentActivity is still the activity that made the request. As
 * in ErrorHandler, the secondary constructors set variant, and call() hands the wrapper to
 * AlwaysToast or ForBaseActivity instead of running the primary body. Every path except the
 * primary guest branch then posts ActionStopRefresh and stops a SwipeRefreshLayout, and each path
 * looks up a different view id.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandler<T>(private val activity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val isShowToast: Boolean,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    // Set by the secondary constructors; when set, call() runs that variant instead of the body
    // below (the primary constructor's fields are then unused).
    private var variant: Action1<in ResponseWrapper<T>>? = null

    /** The variant without isShowToast (see AlwaysToast). */
    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
        this(thisActivity, function, true, failFunction) {
        variant = AlwaysToast(thisActivity, function, failFunction)
    }

    /** The BaseActivity variant whose failFunction takes the wrapper (see ForBaseActivity). */
    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
        this(thisActivity, function, true, fun() {}) {
        variant = ForBaseActivity(thisActivity, function, failFunction)
    }

    override fun call(wrapper: ResponseWrapper<out T>) {
        // The unchecked cast only changes the static type so the wrapper fits the type of variant;
        // nothing is converted at runtime.
        variant?.let {
            @Suppress("UNCHECKED_CAST")
            it.call(wrapper as ResponseWrapper<T>)
            return
        }
        // A guest response records this activity as the login target and opens login with
        // action=logout. It finishes the activity unless it is HomeActivity, and returns before
        // any callback or refresh stop.
        if (wrapper.is_guest){
            activity.toast(wrapper.message)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if(activity!is HomeActivity){
                activity.finish()
            }
            return
        }

        if (wrapper.status) {
            // The elvis operator only logs when data is null; its result is discarded.
            wrapper.data?:NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            val data = wrapper.data
            // If the user has moved to another screen, currentActivity differs and the result is
            // dropped; null data is also never passed to function.
            if (commonX.currentActivity == activity && data != null)
                function(data)
        } else {
            // The toast does not depend on the current screen, but failFunction does.
            if (isShowToast) activity.toast(wrapper.message)
            if (commonX.currentActivity == activity) failFunction()
        }
        // Reached after both success and failure, so the refresh indicator stops whatever the
        // status.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_main) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Unlike the primary path, this variant toasts every failure through ToastUtil and opens login
     * without the logout extra. It stops the swipeLayout view and also dismisses both progress
     * indicators.
     */
    private class AlwaysToast<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

        override fun call(wrapper: ResponseWrapper<out T>) {
            // A guest response runs no callback; the refresh and progress cleanup below still runs.
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is com.milatec.app.ui.HomeActivity) {
                    thisActivity.finish()
                }
            } else if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Results for an activity that is not current are dropped; null data is only logged,
                // and function is not called with it.
                val data = wrapper.data
                if (commonX.currentActivity == thisActivity && data != null) {
                    function(data)
                }
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
            MagicBus.post(ActionStopRefresh()) //停止下拉刷新的小菊花的转动
            (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
        }
    }

    /**
     * Here function takes T?, so a successful response calls it even when data is null.
     * failFunction receives the whole wrapper rather than nothing.
     */
    private class ForBaseActivity<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,// 成功函数
        private val failFunction: (ResponseWrapper<T>) -> Unit // 失败函数
    ) : Action1<ResponseWrapper<T>> {
        override fun call(t: ResponseWrapper<T>) {


            // Guest response: remember this activity as the login target, open login, and finish it
            // unless it is HomeActivity. The progress and refresh cleanup below still runs.
            if (t.is_guest) {
                //如果返回的是guest：true
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            }
            // api 返回value
            else if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (commonX.currentActivity == thisActivity) {
                    function(t.data)
                }

            } else {

                // No toast is shown for SuperSearchActivity while state.isSearch is set, or when
                // no_toast is set. no_toast is cleared whenever this branch runs, so setting it
                // silences a single failed response.
                if ((thisActivity is SuperSearchActivity && state.isSearch) // 是 超级搜索 且 正在搜索
                    || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction(t)
                }

            }
            // Cleanup runs after guest, success and failure alike. It clears both progress
            // indicators, broadcasts the refresh stop and stops the superSwiperefresh view.
            ProgressView.dismissProgress()

            MagicBus.post(ActionStopRefresh())

            thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false;
            }

        }

    }
}
