/*
 * Logs the message and cause of event subscription errors through NLog.
 */
package com.milatec.app.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object SignalErrorLogger : Action1<Throwable> {
    override fun call(error: Throwable) {
        // A null message or cause is written as the text null.
        NLog.e("onAction_", error.message + "——【原因】——" + error.cause)
    }
}

// CommodityActivity.onSignalReceiver: the error action of its event subscription.
internal val onSignalErrorAction: Action1<Throwable> = SignalErrorLogger
