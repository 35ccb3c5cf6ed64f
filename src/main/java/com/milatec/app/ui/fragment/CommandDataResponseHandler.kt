/*
 * Handles a successful response for an activity. A guest result sends the user to login. A good
 * result is stored in the shared state and passed to functor, but only if this activity is still
 * the current one. A failed result shows its message, unless a flag holds the toast back. Progress
 * and refresh indicators are cleared in every case except the guest one.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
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

class CommandDataResponseHandler<T> (private val thisActivity: BaseActivity, private val functor: (CommandData?) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // This activity is saved as the login forward target. It finishes unless it is
        // HomeActivity. The early return skips the progress and refresh cleanup at the end.
        if (t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity){
                thisActivity.finish()

            }
            return
        }
        if (t.status){
            val data = t.data
            if (data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+data.toString())
            // If the activity is no longer current, the data is neither stored nor delivered. When
            // data is null, state.commandData is set to null and functor is not called.
            if (commonX.currentActivity == thisActivity)
            {
                val commandData = t.data as CommandData?
                state.commandData = commandData
                commandData?.let { functor(it) }
            }
        } else {
            // && binds tighter than ||, so the toast is held back either for a SuperSearchActivity
            // while state.isSearch is set or whenever no_toast is set. Resetting no_toast means it
            // holds back just one toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity){
                // no-op
            }
        }
        // The success and failure branches both reach this cleanup.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
