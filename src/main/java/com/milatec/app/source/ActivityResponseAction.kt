/*
 * Handles a parsed response for a BaseActivity. A guest response leads to login, a success passes
 * data to function, and a failure toasts and calls failFunction. Each callback runs only while
 * this activity is commonX.currentActivity. Apart from the guest path, it then closes the progress
 * displays, posts ActionStopRefresh and stops the swipe_single refresh.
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

class ActivityResponseAction<T>(
  private val thisActivity: BaseActivity, private val function: (T) -> Unit,
  private val failFunction: (ResponseWrapper<T>?) -> Unit, private val shouldShowProgressDialog: Boolean,
  private val errorFunction: (Throwable?) -> Unit
) : Action1<ResponseWrapper<T>?> {
  override fun call(t: ResponseWrapper<T>?) {
    run {
      /*未授权:跳转登陆*/
      if (t!!.is_guest) {
        ToastUtil.toast(t.message, thisActivity)
        commonX.loginForwardActivity = thisActivity
        thisActivity.startActivity<LoginMainActivity>()
        if (thisActivity !is HomeActivity){
          thisActivity.finish()
        }
        // This returns from call itself, not just from run, so the login path skips every cleanup
        // step below.
        return
      }

      if (t.status) {
        if (t.data == null) {
          NLog.e("okhttp:data is null")
        }

        NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
        if (commonX.currentActivity == thisActivity) {
          function(t.data as T)
        }

      } else {
        // The toast is suppressed when no_toast is set, and the flag is reset so only one failure
        // is silenced. It is also suppressed on a SuperSearchActivity while state.isSearch holds.
        // failFunction still runs in both cases.
        if((thisActivity is SuperSearchActivity&&state.isSearch)||thisActivity.no_toast){
          thisActivity.no_toast=false
        }else{
          ToastUtil.toast(t.message, thisActivity)
        }
        if (commonX.currentActivity == thisActivity) {
          failFunction(t)
        }

      }

    }
    ProgressView.dismissProgress()
    MagicBus.post(ActionStopRefresh())
    if (shouldShowProgressDialog) {
      thisActivity.dismissProgressDialog()
    }
    (thisActivity.findViewById<View>(R.id.swipe_single) as? SwipeRefreshLayout)?.isRefreshing = false
  }


}
