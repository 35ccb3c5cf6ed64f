/*
 * Fills the unbind confirmation alert: confirming calls unBindWx on the handler's SettingActivity,
 * and cancelling uses the no-op InitEventCancelClick.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class WeChatUnbindDialog(private val onSingleClick: SingleClickWeChatBind) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>) {
        it.message = "确定要解绑微信吗"
        it.positiveButton("确定") {
            onSingleClick.settingActivity.unBindWx()
        }//设置积极按钮
        it.negativeButton("取消", InitEventCancelClick)//设置消极按钮
    }
}
