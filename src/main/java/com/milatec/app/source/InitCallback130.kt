/*
 * Routes a ResponseWrapper by its flags. A guest response toasts, records thisActivity in
 * commonX.loginForwardActivity, launches LoginMainActivity and returns early, so no cleanup runs.
 * Otherwise a true status hands data to function and a false one toasts and calls failFunction,
 * each only while thisActivity is current. After either branch it stops refreshes and dismisses
 * the progress dialogs.
 */
package com.milatec.app.source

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

class InitCallback130<T : Any>(private var thisActivity: MagicBaseActivity,
                               private var function: (T) -> Unit,
                               private var failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only HomeActivity is kept alive; every other screen is finished after login starts.
            if (thisActivity is HomeActivity == false) {
                thisActivity.finish()
            }
            return
        }

        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

            if (commonX.currentActivity == thisActivity) {
                // let skips a null payload, so function is called only with data; null is just
                // logged above.
                t.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Runs for success and failure alike, even after the screen changed, so no indicator is
        // left spinning.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.rvRefreshList) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
