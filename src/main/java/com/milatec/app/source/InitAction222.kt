/*
 * Handles a response for any MagicBaseActivity whose failure callback takes no argument. A guest
 * response shows its message, opens LoginMainActivity and returns at once. Otherwise status
 * decides between passing data to the success callback and calling the failure callback, both only
 * while thisActivity is current. Unlike InitAction219, every failure message is toasted.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitAction222<T,F : MagicBaseActivity>(private val thisActivity:F,private val function:(T?)->Unit,private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {


        // Returning here bypasses the cleanup below, so this call leaves progress views and the
        // refresh spinner untouched during the redirect.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<LoginMainActivity>()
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
            // A response that arrives after the user has left this screen is logged but never
            // delivered.
            if (commonX.currentActivity == thisActivity) {

                function(t.data)
            }
        } else {

            ToastUtil.toast(t.message, thisActivity)

            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }

        }

        // Cleanup runs after both success and failure: the bus event, the spinner if the layout
        // has one, and both progress indicators.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
