/*
 * Handles the response to the purchase command request. A guest response sends the user to login
 * and stops there. A successful response with data stores the CommandData on the commodity
 * activity, builds copy text from its code, copies that text to the clipboard and records it in
 * shared state. A failed response only shows its message. Every non-guest path ends by posting
 * ActionStopRefresh and clearing the refresh and progress indicators.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommandResultAction<T>(private val thisActivity: MagicBaseActivity, private val outer: CommodityPurchaseOnClick) : Action1<ResponseWrapper<out T>> {
    override fun call(s: ResponseWrapper<out T>) {
        if (s.is_guest) {
            ToastUtil.toast(s.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays alive, and any other activity is finished behind the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // The early return skips the indicator cleanup at the end of this method.
            return
        }
        if (s.status) {
            if (s.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${s.data}")
            // The data is applied only while this activity is still in front. The unchecked cast
            // assumes the payload is CommandData.
            if (commonX.currentActivity == thisActivity && s.data != null) {
                outer.activity.commandData = s.data!! as CommandData
                outer.activity.commandData?.also {
                    // The placeholder in the template is replaced by the command code, and the
                    // result is wrapped as "1" + text + "/". For example, code X yields 1, then
                    // the template with X, then a slash.
                    val copyText = "1${outer.activity.getString(R.string.taobao_link).replace("｛淘口令｝", it.code, false)}/"//生成格式化文本;
                    ClipboardManager(outer.activity).copyInClipboard(copyText)//黏贴板记录;
                    state.clipText = copyText//记录数据
                    // Both state fields receive the same text that was just copied.
                    state.clipTextBySelf = copyText//记录此复制的淘口令
                    ToastUtil.toast("复制成功", outer.activity)
                }
            }
        } else {
            ToastUtil.toast(s.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
