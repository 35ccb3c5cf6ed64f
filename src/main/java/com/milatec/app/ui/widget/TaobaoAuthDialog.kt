/*
 * Shows a modal dialog asking the user to authorize a Taobao account, and routes the choice either
 * through Alibaba Baichuan login followed by an OAuth page, or to an in-app web page. show()
 * builds the view, wires three debounced tap handlers and stores the dialog in the shared dialog
 * field. Every handler calls dismiss() to close the dialog and clear that field. showTaobao() runs
 * the login step and then opens the authorization URL that show() assembled.
 */
package com.milatec.app.ui.widget

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Paint
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.adapter.SelectShareGroupsRecyclerAdapter

import kotlinx.android.synthetic.main.dialog_taobao_auth.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import java.util.HashMap

object TaobaoAuthDialog {

    /**
     * Built on first access from the application context; tapping an item flips its is_select flag
     * and redraws the whole list.
     */
    val adapter by lazy {

        SelectShareGroupsRecyclerAdapter(commonX.baseApp).apply {
            setOnItemClickListener { i ->
                getItem(i).is_select = !getItem(i).is_select
                notifyDataSetChanged()
            }
        }
    }

    fun show(context: Activity) {

        // Computed once per show() call, so the profile URL and NetSource.token are read at that
        // moment and reused by the button handler even if they change later.
        var taobaoUrl="https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_APP_KEY&view=wap&redirect_uri=" +
                state.userProfileData.taoke.url + "relation-auth-app/" + NetSource.token
        val view = context.layoutInflater.inflate(R.layout.dialog_taobao_auth, null)
        view.auth_h5_tv.paintFlags = view.auth_h5_tv.paintFlags or Paint.UNDERLINE_TEXT_FLAG


        //笔画锯齿
        val textPaint = view.auth_h5_tv.paint
        textPaint.isAntiAlias = true
        view.button.onClick{
            // Debounce shared through ViewX.touchTime across all views, not per button: a tap at
            // 1000 ms followed by one at 1300 ms gives 300 < 500, so the second is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = view.button.id
                ViewX.touchTime = System.currentTimeMillis()
                // Starts login while the dialog is still open, then closes it; the Activity
                // reference stays usable for the SDK and toasts.
                showTaobao(context,taobaoUrl)
                dismiss()
            }
        }
        view.image_cancel.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = view.image_cancel.id
                ViewX.touchTime = System.currentTimeMillis()

                dismiss()
            }
        }
        view.auth_h5_tv.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = view.auth_h5_tv.id
                ViewX.touchTime = System.currentTimeMillis()
                // Stores in shared state the same redirect address that taobaoUrl embeds, then
                // opens the web screen with the app name passed as the "from" extra.
                state.url = state.userProfileData.taoke.url + "relation-auth-app/" + NetSource.token
                context.startActivity<MenuWebviewActivity>("from" to view.resources.getString(R.string.app_name))
                dismiss()
            }
        }


        // Assigned before show() so the tap handlers' dismiss() can reach this instance.
        dialog = AlertDialog.Builder(context).setView(view).create()
        dialog?.show()
        // Makes the default dialog frame transparent so only the inflated layout's own background
        // shows.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        val window = dialog?.window
        window?.let {
            val lp = if (dialog?.window != null) dialog?.window?.attributes else null
            if (lp != null) {
                // Converts 280 dp to pixels for the current screen density; the height is left as
                // it was.
                lp.width = context.dip(280)
            }
            it.attributes = lp
        }
    }
    /**
     * The tap handlers call dismiss(), which sets this field back to null.
     */
    var dialog: AlertDialog?=null
    /**
     * Safe to call repeatedly: the null check makes the second call a no-op.
     */
    fun dismiss(){
        dialog?.dismiss()
        dialog=null
    }

    fun  showTaobao(context: Activity,taobaoUrl:String){
        // Authorization only proceeds after a successful login; on failure nothing is opened.
        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
            override fun onSuccess(result: Int, userid: String?, userNick: String?) {
                //打开页面的相关的示例
                NetSource.token
                var exParams: Map<String, String>? = HashMap<String, String>()
                val showParams = AlibcShowParams()
                showParams.isShowTitleBar = true

                showParams.openType = OpenType.Auto
                showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD
                // All three affiliate fields are empty, so no affiliate tracking values are sent.
                val taokeParams = AlibcTaokeParams("", "", "")

                val trackParams = HashMap<String, String>()

                // Opens the OAuth URL with an empty identifier, fresh web clients, the show
                // settings above and empty tracking data.
                AlibcTrade.openByUrl(context, "", taobaoUrl, null,
                        WebViewClient(), WebChromeClient(), showParams, taokeParams, trackParams,
                        object : AlibcTradeCallback {
                            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                                //绑定成功
                               AlibcLogger.i("alibc", "request success")
                            }

                            override fun onFailure(code: Int, msg: String) {
                                AlibcLogger.e("alibc", "code=" + code + ", msg=" + msg)
                                // Only code -1 surfaces its message to the user; other failure
                                // codes are just logged.
                                if (code == -1) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
            }

            // Login failure logs the SDK message and shows a fixed long toast instead of the SDK
            // text.
            override fun onFailure(code: Int, msg: String) {
                NLog.e("taobaoauth",msg)
                Toast.makeText(context, "登录失败 ", Toast.LENGTH_LONG).show()
            }
        })
    }
}
