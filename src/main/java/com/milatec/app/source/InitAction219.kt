/*
 * Turns a parsed ResponseWrapper into UI effects for one activity. A guest response sends the user
 * to LoginMainActivity and returns early. Otherwise status picks either the success callback with
 * data or the failure callback, and each runs only while thisActivity is still current. Afterwards
 * both progress indicators are dismissed, ActionStopRefresh is posted and the refreshLayout
 * spinner stops.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitAction219<F>(private val thisActivity:BaseActivity,private val function:(F?)->Unit,private val failFunction:(F?)->Unit) :
    Action1<ResponseWrapper<out F>> {
    override fun call(t: ResponseWrapper<out F>) {

        // The early return skips the cleanup at the end, so this call does not dismiss progress or
        // refresh indicators during a guest redirect.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays on the back stack under the login screen; any other activity is
            // closed.
            if (thisActivity !is HomeActivity) {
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

                function(t.data)
            }
        } else {
            // A SuperSearchActivity in search state, or an activity with no_toast set, gets no
            // toast, and no_toast is reset so it silences only one failure.
            if ((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast) {
                thisActivity.no_toast = false

            } else {
                ToastUtil.toast(t.message, thisActivity)

            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t as? F)
            }

        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
    }
}
