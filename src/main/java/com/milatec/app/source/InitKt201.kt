/*
 * Handles a parsed ResponseWrapper from an Rx chain for one MagicBaseActivity. A guest response
 * sends the user to LoginMainActivity and stops there. Otherwise a successful status hands data to
 * function, and a failed one toasts the message and calls failFunction, each only while
 * thisActivity is still commonX.currentActivity. A shared tail then clears the refresh and
 * progress indicators.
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

class `InitKt$201`<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
            if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, thisActivity)
                // Stored in shared commonX state before login starts; the return below skips the
                // cleanup at the end of call, so progress indicators are not dismissed on the
                // guest path.
                commonX.loginForwardActivity = thisActivity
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

                // data may be null here (it is only logged above), so function must accept null.
                if (commonX.currentActivity == thisActivity) function.invoke(wrapper.data)

            } else {
                ToastUtil.toast(wrapper.message, thisActivity)

                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
    }
}
