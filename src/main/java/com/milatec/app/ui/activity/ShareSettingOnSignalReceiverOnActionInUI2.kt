/*
 * Logs a throwable's message and cause at error level under tag onAction_, for use as an RxJava
 * error callback.
 */
package com.milatec.app.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Logs errors raised while handling signals. */
private object ShareSettingOnSignalReceiverOnActionInUI2 :Action1<Throwable> {
    override fun call(e: Throwable?): Unit = run {
        NLog.e("onAction_",e!!.message.toString()+"——【原因】——"+ e.cause)
    }
}
