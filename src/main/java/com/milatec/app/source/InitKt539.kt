/*
 * Dispatches a parsed ResponseWrapper for a BaseActivity. A guest response opens
 * LoginMainActivity. A true status hands data to function. Any other status toasts the message and
 * hands the whole wrapper to failFunction. Each callback runs only while the activity is still
 * commonX.currentActivity. Whatever the branch, the handler then clears the progress indicators,
 * posts ActionStopRefresh and stops any swipeLayout refresh.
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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

@Suppress("UNCHECKED_CAST")
class InitKt539<T>(
    private val activity : BaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction: (Any?) -> Unit): Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest ) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if(activity !is HomeActivity)
                activity.finish()
        } else if (wrapper.status) {
            if(wrapper.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == activity){
                function(wrapper.data)
            }
        } else {
            // The toast is skipped for a SuperSearchActivity while state.isSearch holds, or when
            // no_toast is set. In the skipped case no_toast is reset to false, so a single setting
            // of no_toast suppresses only the next failure toast.
            if(!((activity is SuperSearchActivity)&&state.isSearch)&&!activity.no_toast)
                ToastUtil.toast(wrapper.message, activity)
            else
                activity.no_toast = false
            if (commonX.currentActivity == activity){
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if(shouldShowProgressDialog)
            activity.dismissProgressDialog()
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
