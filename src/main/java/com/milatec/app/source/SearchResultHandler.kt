/*
 * Rx callback for a ResponseWrapper: guest results redirect to login and return at once, a true
 * status hands data to function, and a false status passes the whole wrapper to failFunction,
 * toasting its message unless it is suppressed. Both callbacks require thisActivity to still be
 * commonX.currentActivity.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchResultHandler<T>(
    private val thisActivity: BaseActivity,
    private val function: (e: T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (T?) -> Unit)
    : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the progress, refresh and dialog cleanup at the end, which the
            // other result handlers run for guests too.
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity)
                function(t.data)
        } else {
            // && binds tighter than ||, so the toast is skipped when the activity is a
            // SuperSearchActivity while state.isSearch is set, or when no_toast is set.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                // Clearing no_toast makes a suppression last for only one failed response.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity)
                // failFunction receives the full wrapper, so it can read the message and flags
                // itself.
                failFunction(t )
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        // The dialog is dismissed only when the caller reported showing one, while ProgressView is
        // dismissed regardless.
        if (shouldShowProgressDialog)
            thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swiper) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
