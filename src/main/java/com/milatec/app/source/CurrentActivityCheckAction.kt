package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Passes when this activity is current; otherwise throws with the message that ActivityErrorAction
 * treats as silent.
 *
 * Two variants share this name: the BaseActivity one (ForBaseActivity) and the MagicBaseActivity
 * one with isShowToast (ForMagicActivity). Each constructor builds its variant and call() runs it.
 */
class CurrentActivityCheckAction<T> private constructor(private val variant: (ResponseWrapper<T>?) -> Unit) :
  Action1<ResponseWrapper<T>?> {

  constructor(thisActivity: BaseActivity, function: (T) -> Unit,
              failFunction: (ResponseWrapper<T>?) -> Unit, shouldShowProgressDialog: Boolean,
              errorFunction: (Throwable?) -> Unit) :
    this(ForBaseActivity(thisActivity, function, failFunction, shouldShowProgressDialog, errorFunction)::call)

  constructor(thisActivity: MagicBaseActivity, function: (T)->Unit, isShowToast: Boolean, failFunction:()->Unit) :
    this(ForMagicActivity(thisActivity, function, isShowToast, failFunction)::call)

  override fun call(t: ResponseWrapper<T>?) {
    variant(t)
  }

  private class ForBaseActivity<T>(
    private val thisActivity: BaseActivity, private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>?) -> Unit, private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (Throwable?) -> Unit
  ) : Action1<ResponseWrapper<T>?> {
    override fun call(t: ResponseWrapper<T>?) {
      try {
        // Abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
          Log.e("currentActivity", "${commonX.currentActivity}")
          Log.e("thisActivity", thisActivity.toString())
          // This text must match the check in the error actions exactly.
          throw Throwable("当前界面已改变")
        }

      } catch (e: Throwable) {
        throw e
      }

    }


  }

  /**
   * @description 判断当前是否处于请求接口的页面，避免活动销毁了还有回调
   */
  private class ForMagicActivity<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val isShowToast: Boolean, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

      /**
       * Aborts the chain once another activity is current, so later callbacks never reach a page the
       * user left.
       */
      override fun call(response: ResponseWrapper<out T>?) {
          try {
              // A Throwable, not an Exception, so the catch below does not take it and it leaves
              // call.
              if (commonX.currentActivity!=thisActivity) throw Throwable("当前界面已改变")
          } catch (e: Exception) {
              throw e
          }
      }
  }
}
