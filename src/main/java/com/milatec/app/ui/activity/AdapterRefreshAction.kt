/*
 * Function object that forwards each call to the activity's refresh.
 */
package com.milatec.app.ui.activity

class AdapterRefreshAction(private val activity: ClassifiedActivity) : () -> Unit {
    override fun invoke() {
        activity.refresh.invoke()
    }
}
