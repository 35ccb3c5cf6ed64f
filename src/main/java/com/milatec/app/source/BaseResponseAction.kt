/*
 * Handles a parsed server response for a BaseActivity screen: a guest response opens
 * LoginMainActivity, status true passes data to function, and any other response toasts its
 * message and passes the wrapper to failFunction. Both callbacks run only while
 * commonX.currentActivity is still this activity, but the toast and the cleanup that follows run
 * either way. The five-argument constructor stores a WithProgressFlag in variant and call()
 * forwards to it; that copy dismisses the dialog only when shouldShowProgressDialog is true and
 * resets the layout under R.id.id_swipe_ly.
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
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseResponseAction<T: Any>(private val thisActivity: BaseActivity, private val function: (data: T?) -> Unit , private val failFunction: (wrapper: ResponseWrapper<out T>) -> Unit): Action1<ResponseWrapper<out T>>{
  // Set by the secondary constructor; when set, call() runs that variant instead of the body
  // below (the primary constructor's fields are then unused).
  private var variant: Action1<ResponseWrapper<T?>>? = null

  /** The variant with shouldShowProgressDialog and errorFunction (see WithProgressFlag). */
  constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T?>) -> Unit,
              shouldShowProgressDialog: Boolean, errorFunction: (Throwable?) -> Unit) :
      this(thisActivity, function, {}) {
    variant = WithProgressFlag(thisActivity, function, failFunction, shouldShowProgressDialog, errorFunction)
  }

  override fun call(wrapper: ResponseWrapper<out T>?) {
    variant?.let {
      // The cast changes only the static type; generics are erased at run time, so no check
      // happens here.
      @Suppress("UNCHECKED_CAST")
      it.call(wrapper as ResponseWrapper<T?>)
      return
    }
    // A null wrapper throws a NullPointerException here, before any cleanup.
    wrapper!!.let {
      //游客
      if (wrapper.is_guest){
        ToastUtil.toast(it.message,thisActivity)
        commonX.loginForwardActivity = thisActivity
        AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
        // HomeActivity stays open; every other screen closes, and the return skips the status
        // handling and cleanup below.
        if ( ! (thisActivity is HomeActivity) )
          thisActivity.finish()
        return
      }
      if (it.status){
        if (it.data == null){
          NLog.e("okhttp:data is null")
        }

        NLog.e("okhttp_sucess","\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
        //只在当前界面仍在前台时回调
        if (commonX.currentActivity == thisActivity)
          function(it.data)
      }else {
        // The toast is skipped when the screen set no_toast, or when it is a SuperSearchActivity
        // and state.isSearch holds; no_toast is reset to false, so one setting covers a single
        // failed response.
        if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast){
          thisActivity.no_toast = false
        }else{
          ToastUtil.toast(it.message,thisActivity)
        }
        // Unlike function, failFunction receives the whole wrapper, so the screen can read its
        // message and status.
        if (commonX.currentActivity == thisActivity)
          failFunction(it)
      }
      // Cleanup runs after either outcome, even when the callback was skipped because another
      // screen is in front.
      ProgressView.dismissProgress()
      MagicBus.post(ActionStopRefresh())
      thisActivity.dismissProgressDialog()
      val item = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
      if (null != item){
        item.isRefreshing = false
      }
    }
  }

  /**
   * 用于各界面请求的回调,包括成功和失败
   * 如果你像自己弹吐司请activity类重写 no_toast
   */
  private class WithProgressFlag<T> (val thisActivity: BaseActivity,
                                   val function: (T?) -> Unit,
                                   val failFunction: (ResponseWrapper<T?>) -> Unit,
                                   val shouldShowProgressDialog:Boolean,
                                   val errorFunction:(Throwable?)->Unit
  ): Action1<ResponseWrapper<T?>> {
      override fun call(wrapper: ResponseWrapper<T?>) {
          if (wrapper.is_guest) {
              ToastUtil.toast(wrapper.message, thisActivity)
              commonX.loginForwardActivity = thisActivity
              thisActivity.startActivity<LoginMainActivity>()
              // Same guest path as above, started through Anko's startActivity instead of
              // internalStartActivity.
              if (thisActivity !is HomeActivity)
                  thisActivity.finish()
              return
          }
          if (wrapper.status) {
              if (wrapper.data == null) {
                  NLog.e("okhttp:data is null")
              }
              NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
              if (commonX.currentActivity == thisActivity)
                  function(wrapper.data)
          } else {
              if((thisActivity is SuperSearchActivity&&state.isSearch) || thisActivity.no_toast){
                  thisActivity.no_toast=false
              }else {
                  ToastUtil.toast(wrapper.message, thisActivity)
              }
              if (commonX.currentActivity == thisActivity)
                  failFunction(wrapper)
          }
          ProgressView.dismissProgress()
          MagicBus.post(ActionStopRefresh())
          // Example: built with shouldShowProgressDialog = false, a failure still toasts and calls
          // failFunction but leaves the activity's dialog as it is.
          if(shouldShowProgressDialog){
              thisActivity.dismissProgressDialog()
          }
          (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply {
              isRefreshing = false
          }
      }
  }
}
