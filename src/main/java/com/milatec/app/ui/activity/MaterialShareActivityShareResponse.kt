/*
 * Rx success handler for a share request. A guest response sends the user to LoginMainActivity and
 * returns before any cleanup. Otherwise a true status closes the share screen with a success
 * toast, and a false status may show the server message. Both of these paths then dismiss the
 * progress view and dialog, post ActionStopRefresh and stop the swipe-refresh spinner.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareActivityShareResponse<T>(private val thisActivity: BaseActivity, private val shareActivity: MaterialShareActivity, private val isShared: Ref.BooleanRef) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // The cast throws unless thisActivity is also a MagicBaseActivity; HomeActivity is
            // kept open, and any other activity is finished.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        t.let {
            if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                // When the user has already left thisActivity, success is only logged: no flag
                // changes, no toast, and the share screen stays open.
                if (commonX.currentActivity == thisActivity) {
                    t.data
                    shareActivity.is_shared_alert = false
                    isShared.element = true
                    ToastUtil.toast("推送成功", shareActivity)
                    shareActivity.finish()
                }
            } else {
                //主页的搜索界面 不做提示
                if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(t.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    //无操作
                }
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.activity_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
