/*
 * Debounced click handler that starts PersonalStoreActivity, using the same shared ViewX timestamp
 * as the other single-click handlers.
 */
package com.milatec.app.ui.activity

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickPersonalStore(private val thisOnSingleClick: View, private val settingActivity: SettingActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {  //两次点击按钮之间的点击间隔不能少于500毫秒
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id  //设置点击ID
            // Recording the time before navigating makes a second tap within 500 ms fail the
            // check, so no second activity starts.
            ViewX.touchTime = System.currentTimeMillis()
            //**********************************************需要单击执行的代码逻辑*****************************************************************
            settingActivity.startActivity<PersonalStoreActivity>()
        }
    }
}
