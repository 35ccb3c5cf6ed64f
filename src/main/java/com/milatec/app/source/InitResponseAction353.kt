/*
 * Handles a parsed ResponseWrapper for one activity in three ways. A guest response sends the user
 * to login. A successful response passes its data to function. A failed response shows its message
 * and runs failFunction. Both callbacks run only while thisActivity is still the app's current
 * activity, and every non-guest path then clears the refresh and progress indicators.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseAction353<T>(val thisActivity: MagicBaseActivity,
                               val function: (T) -> (Unit),
                               val failFunction: () -> (Unit)) : Action1<ResponseWrapper<T>> {


    override fun call(t: ResponseWrapper<T>) {


        // The guest path returns early, so the refresh and progress cleanup at the end does not
        // run for it. The activity is stored as loginForwardActivity before login starts.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }
            return
        }

        if (t.status) {

            // Null data on success is only logged here, and the safe call below then skips
            // function entirely.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // Results that arrive after the user has left this screen are dropped rather than
            // applied.
            if (commonX.currentActivity == (thisActivity as Activity)) {
                t.data?.let { function(it) }
            }

        } else {
            // The error toast shows even when the screen has changed, but failFunction does not
            // run then.
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == (thisActivity as Activity)) {
                failFunction()
            }
        }

        // The lookup uses as?, so it does nothing when the layout lacks that id or the view is
        // another type.
        MagicBus.post(ActionStopRefresh())
        ((this.thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }

        this.thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
