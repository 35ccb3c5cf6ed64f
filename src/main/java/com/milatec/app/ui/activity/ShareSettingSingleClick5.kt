/*
 * Handles a tap on the file helper push switch, debounced through the shared ViewX time, and
 * toggles it through the activity's switchButton with its current state ID.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView

import com.milatec.app.R

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Toggles the file helper push switch; clicks within 500 ms of the last touch are ignored. */
private suspend fun CoroutineScope.shareSettingSingleClick5(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        // The time is stamped only for accepted taps, so a dropped tap does not extend the 500 ms
        // window.
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        activity.run { var switchButton: ImageView
        switchButton = findViewById(R.id.push_enable_filehelper) as ImageView
        switchButton(switchButton, getSwitchStateID(findViewById(R.id.push_enable_filehelper) as ImageView))
    } }
}
