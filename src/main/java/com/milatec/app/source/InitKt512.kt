/*
 * Handles the wrapped response for one activity. A guest response shows its message, records the
 * activity as the login forward target, opens the login screen and returns early. Otherwise status
 * decides the path: on success the data goes to function, and on failure the message is shown and
 * failFunction runs. Each callback runs only while the activity is still current. Every non-guest
 * path then stops the refresh indicators and dismisses both progress dialogs.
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

class InitKt512<T>(

    private val thisActivity: MagicBaseActivity,

    private val function: Function1<T, Unit>,

    private val failFunction: Function0<Unit>
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {

        // The guest case returns before the refresh and progress cleanup below, so those
        // indicators are left as they are.
        if (it.`is_guest`) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays on the back stack, and any other screen is finished.
            if (!(thisActivity is HomeActivity)) {
                thisActivity.finish()
            }

            return
        }

        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                it.data?.let { function.invoke(it) }
            }
        } else {
            ToastUtil.toast(it.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
