/*
 * Trade callback that writes each failure code and message to the Alibc log and shows a toast only
 * when the code is -1. On success it only logs a fixed line.
 */
package com.milatec.app.util

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

import sen.yuan.magic.magic_core.wiget.dialog.toast

class DoOpenerCallback : AlibcTradeCallback {
    override fun onFailure(code: Int, msg: String?) {
        AlibcLogger.e("", "code=" + code + ", msg=" + msg)
        if (code == -1) {
            toast(msg)
        }
    }

    override fun onTradeSuccess(result: AlibcTradeResult?) {
        AlibcLogger.i("", "request success")
    }
}
