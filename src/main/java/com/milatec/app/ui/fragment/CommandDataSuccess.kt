/*
 * Handles a CommandData response in three ways: a guest is sent to login, a successful answer is
 * stored in state and passed to the functor, and a failed one shows its message unless toasts are
 * muted. Except on the guest path, it then clears the progress views, posts ActionStopRefresh and
 * stops the swipe refresh.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommandDataSuccess<T>(private val thisActivity:BaseActivity, val functor: (CommandData) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // The early return skips the cleanup at the end, so the progress views are left as they
        // are. HomeActivity stays open behind the login screen, and any other activity is
        // finished.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
            thisActivity.finish()
            return
        }

        if (t.status) {
            if (t.data==null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            // state.commandData is written only while this activity is still current, and it is
            // set to null when the answer has no data. The functor runs only for non-null data.
            if (commonX.currentActivity == thisActivity) {
                val data = t.data as CommandData?
                state.commandData = data

                if (data != null) {

                    functor(data)

                }
            }
        } else {
            // && binds tighter than ||, so the toast is skipped for SuperSearchActivity while
            // state.isSearch is set, or whenever no_toast is true. In both cases no_toast is
            // reset, so it mutes only one message: with no_toast true, the first failure is silent
            // and the next one toasts.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity!!.no_toast)
                thisActivity.no_toast = false
            else
                ToastUtil.toast(t.message, thisActivity)
        }


        ProgressView.dismissProgress()

        MagicBus.post(ActionStopRefresh())
        thisActivity?.dismissProgressDialog()
        val swipeRefreshLayout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing=false
    }


}
