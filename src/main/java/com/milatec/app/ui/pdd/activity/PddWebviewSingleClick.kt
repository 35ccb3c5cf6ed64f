/*
 * Drops a click that comes within 500 ms of the last accepted touch stored in ViewX; otherwise it
 * records the touch and saves the command image.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import com.milatec.app.ui.pdd.activity.PddWebviewActivity
import com.milatec.app.ui.pdd.activity.SingleClickSaveCallback

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun PddWebviewActivity.handleSingleClick(it: View) {
    // 500ms 内的重复点击不处理
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = it.id
        ViewX.touchTime = System.currentTimeMillis()
        saveCommandImage(SingleClickSaveCallback(it))
    }
}
