/*
 * Rx check for a MagicBaseActivity response. If commonX.currentActivity is no longer this
 * activity, it logs both activities and throws the screen-changed message, which the error actions
 * skip when toasting. Otherwise it does nothing.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class MagicCurrentActivityCheckAction<T>(
  private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit,
  private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>?> {
  override fun call(t: ResponseWrapper<T>?) {
    try {
      // Abort the chain when the user has already left this screen
      if (commonX.currentActivity != thisActivity) {
        Log.e("currentActivity", "${commonX.currentActivity}")
        Log.e("thisActivity", thisActivity.toString())
        throw Throwable("当前界面已改变")
      }
    } catch (e: Throwable) {
      throw e
    }
  }

}
