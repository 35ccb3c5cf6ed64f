/*
 * Throws when thisActivity is no longer commonX.currentActivity and otherwise has no effect. The
 * thrown text is the same string the error handlers compare against to skip their toast.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt152<T>(private val thisActivity: MagicBaseActivity, private val function: (response: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(wrapper: ResponseWrapper<out T>) {
		//如果已经改变了
		if (!(commonX.currentActivity == thisActivity))
			throw Throwable("当前界面已改变")
	}
}
