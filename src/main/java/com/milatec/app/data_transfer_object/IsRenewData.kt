/*
 * Carries whether to show an alert and its message; both fields are mutable and start off and
 * empty.
 */
package com.milatec.app.data_transfer_object

data class IsRenewData
(
    // 显示弹窗
    var show_alert: Boolean = false,
    // 显示消息
    var show_message: String = "",
)
