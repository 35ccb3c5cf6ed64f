/*
 * Closes the settings screen on a click, after the same 500 ms double-click check that every click
 * action here makes against the shared ViewX.touchTime.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FinishClickAction(
	private val targetView: View,
	private val activity: SettingActivity
) {
	suspend operator fun invoke(scope: CoroutineScope, view: View?) {
		// 防止 500 毫秒内点击两次
		if (System.currentTimeMillis() - ViewX.touchTime < 500) return
		NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

		ViewX.touchViewId = targetView.id
		// Recording the time here is what makes a second click within 500 ms return early.
		ViewX.touchTime = System.currentTimeMillis()

		activity.finish()
	}
}
