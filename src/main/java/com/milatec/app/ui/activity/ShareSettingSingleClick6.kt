/*
 * Handles a tap on the ignore-me moments switch: after the shared debounce it records the view and
 * time in ViewX, then toggles the switch through the activity.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView

import com.milatec.app.R

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Toggles the "ignore me" moments switch; clicks within 500 ms of the last touch are ignored. */
private suspend fun CoroutineScope.shareSettingSingleClick6(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        // Logs the milliseconds elapsed since the previous accepted tap, for example 730 when that
        // tap was 0.73 s earlier.
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        activity.run { var switchButton: ImageView
        switchButton = findViewById(R.id.push_sns_ignore_me) as ImageView
        switchButton(switchButton, getSwitchStateID(findViewById(R.id.push_sns_ignore_me) as ImageView))
    } }
}
