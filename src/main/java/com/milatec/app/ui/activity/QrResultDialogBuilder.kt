/*
 * Configures an Anko alert for a scanned QR result with a message, a confirm button and a cancel
 * button. The confirm button goes through QrOpenConfirmListener, which reads activity and
 * qrContent back from this builder, and the cancel button does nothing.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal typealias AlertBuilderAction = (AlertBuilder<out DialogInterface>) -> Unit

internal class QrResultDialogBuilder(activity: SettingActivity, qrContent: String) : AlertBuilderAction {
    val activity: SettingActivity

    val qrContent: String

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.message = "是否打开这个链接"
        builder.positiveButton("确定", QrOpenConfirmListener(this))
        builder.negativeButton("取消", QrDismissNoOp)
    }

    init {
        this.activity = activity
        this.qrContent = qrContent
    }
}
