package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Passes when this activity is current; otherwise throws with the message that ActivityErrorAction
 * treats as silent.
 */
class CurrentActivityCheckAction<T>(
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
