/*
 * Builds the logout confirmation alert, with a title, a cancel button and a confirm button that
 * starts the logout request.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class LogoutDialogInit(val parent: LogoutClickAction) :(AlertBuilder<DialogInterface>) -> Unit {
	override fun invoke(builder: AlertBuilder<DialogInterface>) {
		builder.title = "确认退出登录吗？"
		builder.negativeButton("否", LogoutCancelClick)
		builder.positiveButton("确认", LogoutConfirmAction(this))
	}
}
