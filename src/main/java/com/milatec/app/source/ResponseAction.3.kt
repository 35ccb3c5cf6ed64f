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

class ResponseAction<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) :
    Action1<ResponseWrapper<T?>> {

    override fun call(wrapper: ResponseWrapper<T?>) {
        // Guest responses show the toast, open the login screen and return early, so no callback
        // or cleanup below runs.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays alive under the login screen; any other activity is closed.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Callbacks fire only while this activity is still in front; the toast and cleanup
                // run either way.
                if (commonX.currentActivity == thisActivity)
                    function(wrapper.data!!)
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
        }
    }
}
