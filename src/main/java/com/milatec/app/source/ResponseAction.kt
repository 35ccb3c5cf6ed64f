/*
 * Turns a parsed ResponseWrapper into UI effects. A guest response toasts its message and records
 * the activity as commonX.loginForwardActivity. It then opens LoginMainActivity and finishes the
 * current activity unless it is HomeActivity. A true status passes data to the success callback;
 * otherwise the failure path runs. The callbacks run only while the captured activity is still
 * commonX.currentActivity, so a late response does not drive the screen the user has moved to. The
 * guest path returns early, so the spinner and progress resets at the end run only for the status
 * paths.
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
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Three variants share this name: the BaseActivity one with shouldShowProgressDialog and
 * errorFunction (ForBaseActivity), the MagicBaseActivity one with isShowToast (WithToastFlag) and
 * the MagicBaseActivity one with three parameters (AlwaysToast). Each constructor builds its
 * variant and call() runs it.
 */
class ResponseAction<T> private constructor(private val variant: (ResponseWrapper<T>) -> Unit) :
    Action1<ResponseWrapper<T>> {

    /**
     * Picks ForBaseActivity, the only variant that honours shouldShowProgressDialog and the
     * no_toast flag; errorFunction is stored by it but never called.
     */
    constructor(thisActivity: BaseActivity, function: (T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit,
                shouldShowProgressDialog: Boolean, errorFunction: (Throwable) -> Unit) :
        this(ForBaseActivity(thisActivity, function, failFunction, shouldShowProgressDialog, errorFunction)::call)

    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) :
        this(WithToastFlag(thisActivity, function, isShowToast, failFunction)::call)

    // AlwaysToast takes a ResponseWrapper<T?>; the cast only changes the declared type (erased at
    // run time), so the wrapper reaches it unchanged.
    @Suppress("UNCHECKED_CAST")
    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
        this(AlwaysToast(thisActivity, function, failFunction)::call as (ResponseWrapper<T>) -> Unit)

    /**
     * Every wrapper goes through the one handler chosen by the constructor.
     */
    override fun call(wrapper: ResponseWrapper<T>) {
        variant(wrapper)
    }

    private class ForBaseActivity<T>(private val thisActivity: BaseActivity,
                                     private val function: (T) -> Unit, private  val failFunction: (ResponseWrapper<T>) -> Unit,
                                     private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

        override fun call(wrapper: ResponseWrapper<T>) {
            // is_guest is checked before status, so a guest response never reaches either
            // callback, even when status is true.
            if (wrapper.is_guest){
                ToastUtil.toast(wrapper.message,thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                // HomeActivity stays open under the login screen; every other activity is
                // finished.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                return
            }
            if (wrapper.status) {
                // Null data is only logged here and does not switch to the failure path.
                if (wrapper.data==null){
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess","已成功解析data——${(wrapper.data)}")
                if (commonX.currentActivity==thisActivity){
                    // T is erased, so this cast is unchecked: a null data is passed to function as
                    // null.
                    function(wrapper.data as T)
                }
            } else {
                // 搜索页搜索中或已设置no_toast时不提示，并重置no_toast
                if(thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(wrapper.message,thisActivity)
                }

                if (commonX.currentActivity==thisActivity){
                    failFunction(wrapper)
                }
            }
            // Cleanup runs after either callback, so a callback that starts a new request sees its
            // indicators reset right after it returns.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            // The activity dialog is closed only on request; ProgressView is always dismissed.
            if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * 说明：成功消息处理。
     */
    private class WithToastFlag<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
    ) : Action1<ResponseWrapper<out T>> {

        /**
         * The out projection lets a wrapper of any subtype of T be handled.
         */
        override fun call(wrapper: ResponseWrapper<out T>) {
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // Unlike the other variants, this one passes the extra "action" with value
                // "logout" to the login screen.
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // A null data is skipped here, so function receives only non-null values and
                    // nothing is called for a successful response without data.
                    wrapper.data?.let { function.invoke(it) }
                }
            } else {
                // With isShowToast false, a failed status is silent apart from the failure
                // callback.
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }
            // This variant stops the refreshView spinner but closes neither ProgressView nor the
            // activity dialog.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false

        }
    }

    private class AlwaysToast<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) :
        Action1<ResponseWrapper<T?>> {

        /**
         * The failure message is always toasted here, with no flag to turn it off.
         */
        override fun call(wrapper: ResponseWrapper<T?>) {
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                // Returning here also skips the refresh, dialog and progress cleanup below.
                return
            } else {
                if (wrapper.status) {
                    if (wrapper.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                    if (commonX.currentActivity == thisActivity)
                        // Null data is skipped, so function receives only non-null values.
                        wrapper.data?.let { function(it) }
                } else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                    if (commonX.currentActivity == thisActivity)
                        failFunction()
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
                // Both the activity dialog and ProgressView are closed after every status
                // response.
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            }
        }
    }
}
