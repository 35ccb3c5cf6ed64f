/*
 * Logs an Rx error's message and cause under the onAction_ tag; a null throwable throws.
 */
package com.milatec.app.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

object Commodity2ActivityOnSignalReceiverErrorAction : Action1<Throwable> {
    override fun call(t: Throwable?) {
        NLog.e("onAction_", "${t!!.message}——【原因】——${t!!.cause}")
    }
}
