/*
 * On a click, shows the update dialog only when the settings screen has isUpdate set. Otherwise
 * the click is recorded and does nothing else.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class UpdateClickAction(
	private val targetView: View,
	private val activity: SettingActivity
) {
	suspend operator fun invoke(scope: CoroutineScope, view: View?) {
// 防止 500 毫秒内点击两次
		if (System.currentTimeMillis() - ViewX.touchTime < 500) return
		NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

		// The touch is recorded even when no dialog follows, so it still blocks clicks for 500 ms.
		ViewX.touchViewId = targetView.id
		ViewX.touchTime = System.currentTimeMillis()
		activity.apply {
			if (this.isUpdate) {
				showUpdateDialog()
			}
		}

	}
}
