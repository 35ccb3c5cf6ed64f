/*
 * Handles a failed load-more request by posting ActionHttpError, stopping any SwipeRefreshLayout
 * found at R.id.d, dismissing both progress indicators and then toasting the error.
 */
package com.milatec.app.ui

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

    class LoadMoreError<T>(private  val thisActivity: MagicBaseActivity,private  val owner:SelectionLoadMore) : Action1<Throwable?> {
        override fun call(it:Throwable?) {
        MagicBus.post(ActionHttpError())
            ((thisActivity as Activity).findViewById<View>(R.id.d) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()

            thisActivity.dismissProgressDialog()

            // LoadMoreGuard throws exactly this message when the screen has changed, so matching
            // it skips the toast. Any other error shows its own message, or the fallback text when
            // it has none.
            if (it!!.message == "当前界面已改变")

                Unit
            else
                thisActivity.toast(it.message ?: "网络不顺畅，请稍后重试")
        }





    }
