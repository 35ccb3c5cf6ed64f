/*
 * Success handler for requests started from a BaseActivity, with the same guest, success and
 * failure paths as InitKt$201. In the failure path the toast can be suppressed, and failFunction
 * receives the whole wrapper. Cleanup runs after function or failFunction and dismisses progress
 * before posting ActionStopRefresh.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `InitKt$204`<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // The return skips the cleanup at the end, so progress indicators are not
                // dismissed on this path.
                thisActivity.startActivity<LoginMainActivity>()
                if(thisActivity !is HomeActivity){
                    thisActivity.finish()
                }
                return
            }
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

                if (commonX.currentActivity == thisActivity) function.invoke(wrapper.data)

            } else {
                // no_toast acts as a one-shot flag: when it is true the toast is skipped and the
                // flag is cleared, so the next failure toasts again. A SuperSearchActivity with
                // state.isSearch set also skips the toast.
                if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                } else {
                    thisActivity.no_toast = false
                }

                if (commonX.currentActivity == thisActivity) {
                    // Receives the full wrapper, so status and message stay available to the
                    // caller.
                    failFunction.invoke(wrapper)
                }
            }
            ProgressView.dismissProgress()

            MagicBus.post(ActionStopRefresh())
            thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
