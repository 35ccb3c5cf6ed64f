/*
 * Handles a ResponseWrapper for a BaseActivity in three ways. is_guest redirects to login and
 * returns before any cleanup. status true hands data to function. Otherwise the message is toasted
 * unless suppressed, and failFunction gets the wrapper. Each callback first checks that
 * thisActivity is still commonX.currentActivity, and the final block stops every refresh and
 * progress indicator the class knows of.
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

class ResponseHandlerAlt<T>(private val thisActivity: BaseActivity,
                         private val function: (T?) -> Unit,
                         private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // commonX.loginForwardActivity remembers which screen asked for login. Every caller
            // except HomeActivity is finished so it leaves the back stack.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (t.status) {
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                function(t.data);
            }
        } else {
            // The operators group as (search screen && state.isSearch) || no_toast. Clearing
            // no_toast here means one flag set silences a single failure, not all of them.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            // Skipping failFunction on a stale screen avoids touching views of an activity that is
            // no longer in front.
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
    }
}
