/*
 * Handles a tap on the chat room robot switch: it passes the shared ViewX debounce, records the
 * tapped view and time, then toggles the switch through the activity's switchButton helper.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView

import com.milatec.app.R

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/** Toggles the chat room robot switch; clicks within 500 ms of the last touch are ignored. */
private suspend fun CoroutineScope.shareSettingSingleClick4(thisOnSingleClick:View, activity: ShareSettingActivity, view: View?) {
    // touchTime is shared by all these handlers, so a recent tap on any other of them also blocks
    // this one.
    if (java.lang.System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", java.lang.System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = thisOnSingleClick.id
        ViewX.touchTime = java.lang.System.currentTimeMillis()
        activity.run { var switchButton: ImageView
        switchButton = findViewById(R.id.chatroom_is_robot) as ImageView
        switchButton(switchButton, getSwitchStateID(findViewById(R.id.chatroom_is_robot) as ImageView))
    } }
}
