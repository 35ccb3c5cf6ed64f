/*
 * Error handler for a request chain: on any Throwable it posts ActionHttpError, stops the refresh
 * spinner and both progress indicators, then shows the error as a toast.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt134<T>(val thisActivity: MagicBaseActivity,val function: (T) -> Unit,val failFunction: () -> Unit) :  Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A changed screen is an expected abort and is not shown to the user
        if (it.message!="当前界面已改变"){
          ToastUtil.toast(it.message ?:"网络不顺畅，请稍后重试",thisActivity)

        }
    }

}
