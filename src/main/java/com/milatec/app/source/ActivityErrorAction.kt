/*
 * Handles a request error for a BaseActivity. It closes the progress displays, posts
 * ActionStopRefresh, toasts the error and stops the swipe_single refresh, then passes the
 * throwable to errorFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ActivityErrorAction<T>(
  private val thisActivity: BaseActivity, private val function: (T) -> Unit,
  private val failFunction: (ResponseWrapper<T>?) -> Unit, private val shouldShowProgressDialog: Boolean,
  private val errorFunction: (Throwable?) -> Unit
) : Action1<Throwable?> {
  override fun call(throwable: Throwable?) {
    ProgressView.dismissProgress()
    if (shouldShowProgressDialog) {
      thisActivity.dismissProgressDialog()
    }

    MagicBus.post(ActionStopRefresh())
    // The screen-changed message thrown by the check actions is not toasted. A null throwable or a
    // null message shows the default network text.
    if (throwable?.message != "当前界面已改变") {
      ToastUtil.toast(throwable?.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
    (thisActivity.findViewById<View>(R.id.swipe_single) as? SwipeRefreshLayout)?.isRefreshing = false
    errorFunction(throwable)

  }

}
