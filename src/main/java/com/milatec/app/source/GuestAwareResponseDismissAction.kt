/*
 * Handles a ResponseWrapper the same three ways as the guest-aware action, with three differences:
 * the failure toast is unconditional, login starts without extras, and both non-guest paths close
 * the activity's progress dialog and the ProgressView. Guest responses toast, record thisActivity
 * in commonX.loginForwardActivity, open LoginMainActivity and finish any screen but HomeActivity.
 * They then return before the refresh and dialog cleanup.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class GuestAwareResponseDismissAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit

) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {

        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()

            return
        }

        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            // Null data is only logged and never reaches function. Delivery also needs the screen
            // to still be current.
            if (commonX.currentActivity == thisActivity) t.data?.let { function(it) }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View?>(R.id.refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
            false

        // Dialogs close even when the screen check skipped the callbacks.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
