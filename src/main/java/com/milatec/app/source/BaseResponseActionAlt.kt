/*
 * Handles a parsed server response for a BaseActivity screen the same way as the three-argument
 * BaseResponseAction: guests go to LoginMainActivity, status true passes data to function, and
 * anything else toasts and passes the wrapper to failFunction. Both callbacks wait for
 * commonX.currentActivity to match, and cleanup of progress views, ActionStopRefresh and the
 * refresh spinner follows either outcome.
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

class BaseResponseActionAlt<T: Any>(private val thisActivity: BaseActivity, private val function: (data: T?) -> Unit , private val failFunction: (wrapper: ResponseWrapper<out T>) -> Unit): Action1<ResponseWrapper<out T>>{
  override fun call(wrapper: ResponseWrapper<out T>?) {
    // A null wrapper throws here before anything runs.
    wrapper!!.let {
      //游客
      if (wrapper.is_guest){
        ToastUtil.toast(it.message,thisActivity)
        commonX.loginForwardActivity = thisActivity
        AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
        if ( ! (thisActivity is HomeActivity) )
          thisActivity.finish()
        return
      }
      if (it.status){
        // Null data on success is only logged; function still receives null.
        if (it.data == null){
          NLog.e("okhttp:data is null")
        }

        NLog.e("okhttp_sucess","\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
        if (commonX.currentActivity == thisActivity)
          function(it.data)
      }else {
        // A toast suppressed through no_toast clears the flag, so the next failure toasts again
        // unless the screen sets it anew.
        if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast){
          thisActivity.no_toast = false
        }else{
          ToastUtil.toast(it.message,thisActivity)
        }
        if (commonX.currentActivity == thisActivity)
          failFunction(it)
      }
      ProgressView.dismissProgress()
      MagicBus.post(ActionStopRefresh())
      thisActivity.dismissProgressDialog()
      val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
      if (null != item){
        item.isRefreshing = false
      }
    }
  }
}
