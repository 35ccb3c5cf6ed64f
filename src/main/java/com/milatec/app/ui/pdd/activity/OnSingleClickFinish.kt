/*
 * Closes the activity on tap, ignoring taps that come under 500 ms after the last one accepted by
 * any handler sharing ViewX.touchTime.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun PddWebviewActivity.onSingleClickFinish(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e(
            "singleClick",
            System.currentTimeMillis() - ViewX.touchTime
        )
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        finish()
    }
}
