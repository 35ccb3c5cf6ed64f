/*
 * Maps a ResponseWrapper for a BaseActivity to UI effects. A guest response sends the user to
 * LoginMainActivity, while a true status feeds data to function and a false status toasts and
 * calls failFunction. The toast can be suppressed through the search-state and no_toast checks.
 * Callbacks run only while the captured activity is still commonX.currentActivity, and the status
 * paths end by resetting progress indicators and the swipeLayout spinner.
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

class ResponseActionAlt<T>(private val thisActivity: BaseActivity,
                           private val function: (T) -> Unit, private  val failFunction: (ResponseWrapper<T>) -> Unit,
                           private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // This is checked before status, and the early return skips the cleanup at the end.
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            if (wrapper.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${(wrapper.data)}")
            if (commonX.currentActivity==thisActivity){
                // T is erased, so this cast is unchecked and null data is passed through as null.
                function(wrapper.data as T)
            }
        } else {
            // 搜索页搜索中或已设置no_toast时不提示，并重置no_toast
            if(thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(wrapper.message,thisActivity)
            }

            if (commonX.currentActivity==thisActivity){
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The activity dialog is closed only when shouldShowProgressDialog is true.
        if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
