/*
 * Starts logout on a click by showing a confirmation alert. Clicks within 500 ms of the last
 * recorded touch are dropped first.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.alert

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LogoutClickAction(
	private val targetView: View,
	val activity: SettingActivity
) {
	suspend operator fun invoke(scope: CoroutineScope, view: View?) {
		// 防止 500 毫秒内点击两次
		if (System.currentTimeMillis() - ViewX.touchTime < 500) return
		NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

		ViewX.touchViewId = targetView.id
		ViewX.touchTime = System.currentTimeMillis()

		// LogoutDialogInit keeps this action as its parent, so the confirm step can later reach
		// the activity and its api through that chain.
		activity.alert (LogoutDialogInit(this)).show()
	}
}
