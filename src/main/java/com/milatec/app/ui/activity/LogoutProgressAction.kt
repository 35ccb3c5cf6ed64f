package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * doOnNext of the logout request: once the user has left the screen that asked, the response is
 * turned into the error that LogoutFailureAction does not toast.
 */
class LogoutProgressAction<T>(
	private val thisActivity: BaseActivity,
	private val parent: LogoutConfirmAction
) : Action1<ResponseWrapper<T>> {
	override fun call(wrapper: ResponseWrapper<T>) {
		if (commonX.currentActivity != thisActivity) {
			Log.e("currentActivity", "${commonX.currentActivity}")
			Log.e("thisActivity", thisActivity.toString())
			// This text must match the check in LogoutFailureAction exactly.
			throw Throwable("当前界面已改变")
		}
	}
}
