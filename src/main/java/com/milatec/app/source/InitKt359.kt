/*
 * Success handler for responses whose payload type is non-null. It passes data to function only
 * while thisActivity is still the current activity, then clears the refresh state and the progress
 * dialog.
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

/**
 * Success handler for non-null payloads. A null t.data is skipped, and the cleanup below still
 * runs.
 */
class InitKt359<T>(private val thisActivity:MagicBaseActivity, private val function: ((t: T) -> Unit)) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity==thisActivity) {
            t.data?.let { function(it) }
        }
        // This cleanup also runs when the screen has changed, so the indicators do not stay on.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
