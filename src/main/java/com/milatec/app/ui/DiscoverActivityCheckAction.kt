/*
 * Runs as an Rx step that throws when the app's current activity is no longer the one captured at
 * construction, so the pipeline fails instead of updating a stale screen.
 */
package com.milatec.app.ui

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class DiscoverActivityCheckAction<T> (
	private val thisActivity: BaseActivity,
	private val refresh: DiscoverFragmentRefreshAction
):Action1<ResponseWrapper<T>> {
	override fun call(t: ResponseWrapper<T>?) {
		if (commonX.currentActivity != thisActivity) {
			Log.e("currentActivity", commonX.currentActivity.toString())
			Log.e("thisActivity", thisActivity.toString())
			// DiscoverRefreshErrorAction matches this exact message to skip its error toast.
			throw Throwable("当前界面已改变")
		}
	}
}
