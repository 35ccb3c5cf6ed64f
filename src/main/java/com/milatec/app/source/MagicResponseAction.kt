/*
 * Handles a parsed server response for a MagicBaseActivity screen: a guest response opens
 * LoginMainActivity and closes the screen unless it is HomeActivity, status true hands data to
 * function, and any other response toasts its message and calls failFunction with no arguments.
 * Callbacks run only while commonX.currentActivity is this activity; the ActionStopRefresh post,
 * spinner reset and progress dismissal come after either outcome.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MagicResponseAction<T: Any>(private val thisActivity: MagicBaseActivity, private val function: (data: T?) -> Unit , private val failFunction: () -> Unit): Action1<ResponseWrapper<out T>>{
  override fun call(wrapper: ResponseWrapper<out T>?) {
    // A null wrapper throws a NullPointerException before any handling.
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
        if (it.data == null){
          NLog.e("okhttp:data is null")
        }

        NLog.e("okhttp_sucess","\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
        if (commonX.currentActivity == thisActivity)
          // With status true and null data, after the log line this throws NullPointerException
          // when the screen is still in front, so the cleanup below does not run; on another
          // screen nothing is thrown.
          function(it.data ?: throw NullPointerException())
      }else {
        ToastUtil.toast(it.message,thisActivity)
        if (commonX.currentActivity == thisActivity)
          // failFunction gets no arguments, so the screen sees only that the request failed, not
          // the message.
          failFunction()
      }
      MagicBus.post(ActionStopRefresh())
      val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
      if (null != item){
        item.isRefreshing = false
      }
      thisActivity.dismissProgressDialog()
      ProgressView.dismissProgress()
    }
  }
}
