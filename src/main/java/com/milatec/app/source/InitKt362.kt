/*
 * Success handler that hands data to function only when thisActivity is still current. It then
 * posts ActionStopRefresh, stops the spinner and dismisses the dialog.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh

import org.jetbrains.anko.findOptional

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt362<T>(private val thisActivity:MagicBaseActivity, private val function: ((t: T) -> Unit)) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        if (commonX.currentActivity==thisActivity) {
            // Data must be non-null whenever the screen is current, because it is forced with !!.
            function(t.data!!)
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
