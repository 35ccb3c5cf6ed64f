package com.milatec.app.ui.activity

import android.content.DialogInterface

/**
 * Negative button of the logout confirmation: the dialog closes by itself and nothing else
 * happens.
 */
object LogoutCancelClick : (DialogInterface) -> Unit {
	override fun invoke(dialog: DialogInterface) {
	}
}
