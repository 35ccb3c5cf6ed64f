/*
 * Runs the logout request once the user confirms. It shows a progress dialog, calls the api on an
 * io thread, and passes results on the main thread to the progress, success and failure actions.
 */
package com.milatec.app.ui.activity

import android.content.DialogInterface

import com.milatec.app.base.BaseActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

class LogoutConfirmAction(val parent: LogoutDialogInit): (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
		val flow = parent.parent.activity.api.logout()
		// The cast throws if the activity is not a BaseActivity.
		val thisActivity = parent.parent.activity as BaseActivity
		thisActivity.showProgressDialog()
		val subscription = flow
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext(LogoutProgressAction(thisActivity,this))
			.subscribe(LogoutSuccessAction<Any>(thisActivity,this), LogoutFailureAction<Unit>(thisActivity,this))
		// The subscription is kept in the activity's subscriptionList with its others.
		subscription.addInList(thisActivity.subscriptionList)
	}
}
