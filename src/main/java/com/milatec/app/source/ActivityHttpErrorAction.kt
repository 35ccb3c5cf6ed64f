/*
 * Handles a request error for a MagicBaseActivity. It posts ActionHttpError, stops the
 * SwipeRefreshLayout found by the numeric id, closes both progress displays and toasts the error
 * through Anko.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ActivityHttpErrorAction<T>(
  private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit,
  private val failFunction: () -> Unit
) : Action1<Throwable?> {
  override fun call(t: Throwable?) {
    MagicBus.post(ActionHttpError())
    (thisActivity.findViewById<View>(2131231251) as?SwipeRefreshLayout)?.setRefreshing(false)
    ProgressView.dismissProgress()
    thisActivity.dismissProgressDialog()
    // The screen-changed message from the check actions is skipped here. A null message falls back
    // to the default text.
    if (t?.message != "当前界面已改变") {
      thisActivity.toast(t?.message ?: "网络不顺畅，请稍后重试")
    }

  }

}
