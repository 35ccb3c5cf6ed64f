/*
 * Empty callback: invoking it does nothing beyond what the dialog does itself.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

//取消按钮，仅关闭对话框
internal object InitEventCancelClick : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
