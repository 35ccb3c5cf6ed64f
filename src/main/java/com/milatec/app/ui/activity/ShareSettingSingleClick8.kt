/*
 * Handles a tap by launching SelectProductGroupActivity with no extras, after the shared ViewX
 * debounce.
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Opens the product group selection; clicks within 500 ms of the last touch are ignored. */
suspend fun CoroutineScope.shareSettingSingleClick8(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    // For example, if touchTime is 400 ms old, 400 < 500 fails and the tap is dropped without
    // updating touchTime or touchViewId.
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        activity.startActivity<SelectProductGroupActivity>()
    }
}
