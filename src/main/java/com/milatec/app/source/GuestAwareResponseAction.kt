/*
 * Routes each parsed ResponseWrapper one of three ways. A guest reply is toasted and sent to
 * LoginMainActivity, and the screen is finished unless it is HomeActivity. A successful status
 * hands the data to function, and a failed status goes to failFunction. Both callbacks fire only
 * while the bound activity is still commonX.currentActivity, so a late reply to a screen that was
 * left is dropped. Progress and refresh indicators are cleared only for non-guest replies.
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
 * Rx response handler: guests are sent to login, otherwise data or the failed wrapper goes to the
 * matching callback.
 *
 * Two variants share this name: the BaseActivity one (ForBaseActivity) and the MagicBaseActivity
 * one with isShowToast (ForMagicActivity). Each constructor builds its variant and call() runs it.
 */
class GuestAwareResponseAction<T> private constructor(private val variant: (ResponseWrapper<T>) -> Unit) :
    Action1<ResponseWrapper<T>> {

    /**
     * Data may be null here and is passed to function as is; failFunction receives the whole
     * failed wrapper.
     */
    constructor(activity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
        this(ForBaseActivity(activity, function, failFunction)::call)

    /**
     * Here function takes a non-null T, so null data is skipped, and isShowToast controls the
     * failure toast.
     */
    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) :
        this(ForMagicActivity(thisActivity, function, isShowToast, failFunction)::call)

    override fun call(t: ResponseWrapper<T>) {
        variant(t)
    }

    private class ForBaseActivity<T>(private val activity: BaseActivity,
                                      private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

        override fun call(t: ResponseWrapper<T>) {
            // The guest path ends without the cleanup below, so progress and refresh indicators
            // are not reset for it.
            if (t.is_guest) {
                ToastUtil.toast(t.message,activity)
                commonX.loginForwardActivity = activity
                activity.startActivity<LoginMainActivity>()
                if(activity !is HomeActivity)activity.finish()
            } else {
                if (t.status) {
                    if (t.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                    // The callback runs only if the screen is still in front; the cleanup after
                    // this branch runs either way.
                    if (commonX.currentActivity == activity)
                        function(t.data)
                } else {
                    // no_toast suppresses exactly one failure toast: it is reset to false once
                    // used, so the next failure toasts again. A SuperSearchActivity with
                    // state.isSearch set also skips the toast and clears no_toast.
                    if ((activity is SuperSearchActivity &&state.isSearch)||activity.no_toast) {
                        activity.no_toast = false
                    } else {
                        ToastUtil.toast(t.message,activity)
                    }
                    if (commonX.currentActivity == activity)
                        failFunction(t)
                }

                // Cleanup dismisses the shared ProgressView, posts ActionStopRefresh, closes the
                // activity dialog and stops a SwipeRefreshLayout with id main_view; the safe cast
                // ignores a view of another type.
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                activity.dismissProgressDialog()
                val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
                refresh?.isRefreshing =false
            }
        }


    }

    private class ForMagicActivity<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit

    ) : Action1<ResponseWrapper<T>> {

        override fun call(t: ResponseWrapper<T>) {

            if (t.is_guest) {
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // Unlike the BaseActivity variant, this one starts login with the extra
                // action=logout.
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()

                return
            }

            if (t.status) {
                if (t.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                // Null data is logged above but never passed to function.
                if (commonX.currentActivity == thisActivity) t.data?.let { function(it) }
            } else {
                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
            // This variant clears only the refresh indicator, looked up by id refreshlayout, and
            // leaves progress dialogs alone.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View?>(R.id.refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
                false
        }
    }
}
