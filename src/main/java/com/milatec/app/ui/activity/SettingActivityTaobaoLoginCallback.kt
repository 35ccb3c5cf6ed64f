/*
 * Runs after a Baichuan login attempt. On success it opens taobaoUrl inside settingActivity
 * through AlibcTrade.openByUrl, with a title bar and automatic open type. On failure it logs the
 * code and shows the message in a long toast. Trade results are only logged, except for one
 * failure code that is also shown.
 */
package com.milatec.app.ui.activity

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SettingActivityTaobaoLoginCallback(val settingActivity: SettingActivity, val taobaoUrl: String) : AlibcLoginCallback {
    override fun onSuccess(p0: Int, p1: String?, p2: String?) {
        val token = NetSource.token
        val extParams = HashMap<String, String>()

        val showParams = AlibcShowParams()
        //显示标题栏
        showParams.setShowTitleBar(true)

        //设置页面打开方式
        showParams.setOpenType(OpenType.Auto)

        val taokeParams = AlibcTaokeParams("", "", "")

        //打开百川协议的链接
        val exParams = HashMap<String, String>()
        // Plain WebViewClient and WebChromeClient instances are passed, so no page events are
        // handled here; the trade callback below receives the outcome.
        AlibcTrade.openByUrl(settingActivity, "", taobaoUrl, null, WebViewClient(), WebChromeClient(), showParams, taokeParams, exParams
                , object : AlibcTradeCallback {
            override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
                AlibcLogger.i("alibc", "request success")
            }

            override fun onFailure(code: Int, msg: String) {
                AlibcLogger.e("alibc", "code=$code, msg=$msg")
                // Only code -1 shows msg to the user as a short toast; every other failure code is
                // just logged.
                if (code == -1) {
                    Toast.makeText(settingActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onFailure(code: Int, msg: String) {
        //百川登录失败
        NLog.e("taobaoauth:$code", msg)
        Toast.makeText(settingActivity, "登录失败： $msg", Toast.LENGTH_LONG).show()
    }
}
