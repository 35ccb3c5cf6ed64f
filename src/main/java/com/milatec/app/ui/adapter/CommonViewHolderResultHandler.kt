/*
 * Handles a network reply to a share request. A guest reply sends the user to login. A success
 * reply copies the product's share text to the clipboard, either unchanged or through
 * copyShareTemplate once Taobao authorisation is confirmed. A failure reply is toasted. Except in
 * the guest case, it ends by posting ActionStopRefresh, stopping pull-to-refresh and dismissing
 * both progress indicators.
 */
package com.milatec.app.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.actions.copyShareTemplate
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonViewHolderResultHandler<T>(val thisActivity: MagicBaseActivity,
                                       val applyActivity: BaseActivity,
                                       val request: CommonViewHolderRequest): Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>?) {
        // A null reply throws at this assertion. Guest replies return early, so the refresh and
        // progress cleanup at the end does not run for them.
        if (responseWrapper!!.is_guest) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open and any other activity is finished; loginForwardActivity
            // keeps a reference to it.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${responseWrapper.data}")

            // 当前界面已变时不复制文案
            if (commonX.currentActivity == thisActivity) {
                val data = responseWrapper.data as APIs.ShareTemplateData?

                val text: String = request.data.sns_template

                // Any of these four placeholders means reply data must be substituted. For
                // example, "Buy now {淘口令}" goes to copyShareTemplate, while text with none of them
                // is copied directly.
                if (!text.contains("{口令地址}") && !text.contains("{购买方式}") && !text.contains("{淘口令}") && !text.contains("{通配淘口令}")) {
                    //文案里无需要替换的字段，直接复制文案
                    ClipboardManager(applyActivity).copyInClipboard(text)
                    state.clipTextBySelf= text
                    state.clipText= text
                    ToastUtil.toast("复制成功", request.applyView.context)
                } else {
                    // 文案里面有需要替换的字段，更新后复制文案
                    // 确保已授权
                    if (data != null && checkTaobaoAuth(applyActivity, state.userProfileData)) {
                        applyActivity.copyShareTemplate(text, state.commonProductData, data)
                    }
                }
            }

        } else {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }

        }
        MagicBus.post(ActionStopRefresh())
        val refreshView: SwipeRefreshLayout? = (thisActivity.findViewById<View>(R.id.refresh_layout)) as? SwipeRefreshLayout
        refreshView?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress() 
    }
}
