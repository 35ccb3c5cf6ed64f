/*
 * Handles a response for the commodity screen as an RxJava Action1. A guest response sends the
 * user to login. A successful response, when thisActivity is still current and data is present, is
 * stored on the activity as CommandData, and a share text built from its short URL is copied to
 * the clipboard. Any other response shows its message. Except in the guest case, refresh
 * indicators and progress dialogs are cleared at the end.
 */
package com.milatec.app.ui.pdd.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommandData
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
import android.view.View

class PddCommodityResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val activity: PddCommodityActivity):Action1<ResponseWrapper<T>>{


    override fun call(wrapper: ResponseWrapper<T>) {

        if (wrapper.is_guest) {//说明未登录
            //强切登录界面
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            (thisActivity as? HomeActivity) ?: thisActivity.finish()
            return
        } else if (wrapper.status) {
            if (wrapper.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity==thisActivity && wrapper.data!=null) {
                val commandData=wrapper.data!! as CommandData
                activity.commandData=commandData
                activity.commandData?.also {
                    //复制到剪切板
                    val text=activity.getString(R.string.pdd_link).replace("｛拼多多链接｝",it.mobile_short_url)
                    ClipboardManager(activity).copyInClipboard(text)
                    state.clipText = text
                    state.clipTextBySelf = text
                    ToastUtil.toast("复制成功",activity)
                }

            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity==thisActivity) {
            }
        }
        // This cleanup runs for success and failure alike, but the guest branch has already
        // returned and skips it.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.also {
            (it as? SwipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }







}
