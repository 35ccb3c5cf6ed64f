/*
 * Handles a parsed response for a MagicBaseActivity and toasts through Anko. A guest response
 * toasts, stores the activity in commonX.loginForwardActivity, opens login and returns without
 * cleanup. A success passes non-null data to function, and a failure toasts and calls
 * failFunction, each only while this activity is current. After the callbacks, the refresh and
 * both progress displays are stopped.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ActivityResponseToastAction<T>(
  private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit,
  private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>?> {
  override fun call(t: ResponseWrapper<T>?) {
    run {
      if (t!!.is_guest) {
        thisActivity.toast(t.message)
        commonX.loginForwardActivity = thisActivity
        thisActivity.startActivity<LoginMainActivity>()
        // HomeActivity stays alive under the login screen; any other activity is finished.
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
          // A successful response with null data skips function; the cleanup below still runs.
          t.data?.let { function(it) }
        }

      } else {
        thisActivity.toast(t.message)
        if (commonX.currentActivity == thisActivity) {
          failFunction()
        }

      }

    }
    MagicBus.post(ActionStopRefresh())
    (thisActivity.findViewById<View>(2131231251) as?SwipeRefreshLayout)?.setRefreshing(false)
    thisActivity.dismissProgressDialog()
    ProgressView.dismissProgress()

  }

}
