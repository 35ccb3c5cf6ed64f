/*
 * Handles a parsed response for a MagicBaseActivity and toasts through ToastUtil. A guest response
 * goes to login. A success passes non-null data to function, and a failure toasts and calls
 * failFunction, each only while this activity is commonX.currentActivity. Except on the guest
 * path, which returns early, it then posts ActionStopRefresh, stops the swipe_single refresh and
 * closes both progress displays.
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

class MagicActivityResponseAction<T>(
  private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit,
  private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>?> {
  override fun call(t: ResponseWrapper<T>?) {
    run {
      /*未授权:跳转登陆*/
      if (t!!.is_guest) {
        ToastUtil.toast(t.message, thisActivity)
        // The activity is stored in commonX.loginForwardActivity before login opens. HomeActivity
        // is kept, while any other activity finishes.
        commonX.loginForwardActivity = thisActivity
        thisActivity.startActivity<LoginMainActivity>()
        if (thisActivity !is HomeActivity){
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
          // Null data on success is only logged above; function is skipped for it.
          t.data?.let { function(it) }
        }

      } else {
        ToastUtil.toast(t.message, thisActivity)
        if (commonX.currentActivity == thisActivity) {
          failFunction()
        }

      }

    }
    MagicBus.post(ActionStopRefresh())

    (thisActivity.findViewById<View>(R.id.swipe_single) as? SwipeRefreshLayout)?.isRefreshing = false
    thisActivity.dismissProgressDialog()
    ProgressView.dismissProgress()

  }


}
