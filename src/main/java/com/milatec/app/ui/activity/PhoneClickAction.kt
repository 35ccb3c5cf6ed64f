/*
 * Opens the phone screen on a click, after dropping clicks that come within 500 ms of the last
 * touch recorded in the shared ViewX state.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PhoneClickAction(
	private val targetView: View,
	private val activity: SettingActivity
) {
	suspend operator fun invoke(scope: CoroutineScope, view: View?) {
		// 防止 500 毫秒内点击两次
		if (System.currentTimeMillis() - ViewX.touchTime < 500) return
		NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

		// Storing the id and time before navigating makes a second tap during the transition get
		// dropped.
		ViewX.touchViewId = targetView.id
		ViewX.touchTime = System.currentTimeMillis()
		activity.startActivity<PhoneActivity>()

	}
}
