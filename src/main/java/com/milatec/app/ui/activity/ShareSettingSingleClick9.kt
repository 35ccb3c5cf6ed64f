package com.milatec.app.ui.activity

import android.view.View
import android.widget.EditText

import com.milatec.app.R

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Lowers the push interval by one minute, stopping at 1; clicks within 500 ms of the last touch are ignored. */
private suspend fun CoroutineScope.shareSettingSingleClick9(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    // Clicks closer than 500 ms to the last debounced touch, on any view, are dropped.
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        // At 1 nothing is written, so the field never shows 0. For example, 5 writes "4".
        activity.run { if (push_gap_time != 1) {
        var gapTime: Int
        // Only the field's text changes here; push_gap_time itself is not assigned.
        gapTime = push_gap_time - 1
        (findViewById(R.id.push_gap_minutes) as EditText).setText(gapTime.toString())
    } } }
}
