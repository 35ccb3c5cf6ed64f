/*
 * Toggles the push_customize_groups switch on a tap. It first checks the 500 ms throttle shared
 * through ViewX.touchTime, then records this view and time. It then passes that switch's image and
 * its getSwitchStateID value to activity.switchButton.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.ImageView

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingGroupsClick(
    private val clickedView: View,
    private val activity: ShareSettingActivity)
{
    fun onClick()
    {
        if ( System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id //当前点击的View
            ViewX.touchTime = System.currentTimeMillis() //记录点击时间，500毫秒内的重复点击不响应
            activity.switchButton(activity.findViewById<ImageView>(R.id.push_customize_groups), activity.getSwitchStateID(activity.findViewById<ImageView>(R.id.push_customize_groups)))
        }
    }
}
