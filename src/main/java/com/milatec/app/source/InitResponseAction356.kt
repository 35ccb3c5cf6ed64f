/*
 * Handles a parsed ResponseWrapper for a BaseActivity. A guest response opens login with a logout
 * extra unless isSearch is set. A successful response passes its data to function, even when that
 * data is null. A failure may show a toast and then hands the whole wrapper to failFunction. Both
 * callbacks run only while thisActivity is the app's current activity. Every non-guest path ends
 * by dismissing dialogs and stopping refresh.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseAction356<T : Any?>(val thisActivity: BaseActivity, val isSearch: Boolean,
                                      val function: (T?) -> (Unit),
                                      val failFunction: (ResponseWrapper<T>) -> (Unit)) : Action1<ResponseWrapper<T>> {

     override fun call(t: ResponseWrapper<T>) {


         // With isSearch true, a guest response skips this branch and falls through to the status
         // handling below.
         if (t.is_guest && !isSearch) {
             ToastUtil.toast(t.message, thisActivity)

             commonX.loginForwardActivity = thisActivity as MagicBaseActivity
             // Unlike the other response actions, login is opened with action set to logout. The
             // early return skips the cleanup at the end.
             thisActivity.startActivity<LoginMainActivity>("action" to "logout")
             if (thisActivity is HomeActivity) {
             } else {
                 thisActivity.finish()
             }
             return
         }

         if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }

            ((thisActivity as Activity)).apply {
                if (commonX.currentActivity == this) {
                    // function takes T? here, so null data is passed on rather than skipped.
                    function(t.data)
                }
            }

         } else {

             // 搜索界面或设置了no_toast时不弹出提示
             if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                 // no_toast is reset, so it hides only one failure toast and later failures toast
                 // again.
                 thisActivity.no_toast = false
             } else {
                 ToastUtil.toast(t.message, thisActivity)
             }
             ((thisActivity as Activity)).apply {
                 if (commonX.currentActivity == this) {
                     // failFunction receives the whole wrapper, so callers can read its status and
                     // message.
                     failFunction(t)
                 }
             }

         }
         // The cleanup runs after both success and failure, including when the callbacks were
         // skipped because the screen changed.
         this.thisActivity.dismissProgressDialog()
         ProgressView.dismissProgress()
         MagicBus.post(ActionStopRefresh())
         (((this.thisActivity as Activity)).findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply {
             this.isRefreshing = false
         }
         // fix me：下次要优化这段东西
         // 应该只使用isSearch来区分搜索，而不应该使用isSearch or thisActivity is SuperSearchActivity
    }
}
