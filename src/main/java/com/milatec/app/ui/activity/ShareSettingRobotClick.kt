/*
 * Toggles the is_robot switch on a tap, ignored if any tap was recorded in ViewX within 500 ms.
 * Otherwise it records this view and time and hands the is_robot image with its current
 * getSwitchStateID value to activity.switchButton.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingRobotClick(
    private val clickedView: View,
    private val activity: ShareSettingActivity)
{
    fun onClick()
    {
        if ( System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id //当前点击的View
            ViewX.touchTime = System.currentTimeMillis() //记录点击时间，500毫秒内的重复点击不响应
            activity.switchButton(activity.findViewById<ImageView>(R.id.is_robot), activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.is_robot)))
        }
    }
}
