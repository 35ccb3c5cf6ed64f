/*
 * Click handler that points state.url at the squads page of state.baseUrl and opens
 * CommonWebViewActivity. Taps within 500 ms of the last recorded touch are ignored.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickMyClass(private val thisOnSingleClick: View, private val settingActivity: SettingActivity) {
    fun onClick() {
        // ViewX.touchTime is shared, so a recent tap on another button also blocks this one; e.g.
        // last touch 1000, now 1400 gives 400, which is ignored.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {  //两次点击按钮之间的点击间隔不能少于500毫秒
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id  //设置点击ID
            ViewX.touchTime = System.currentTimeMillis()
            //**********************************************需要单击执行的代码逻辑*****************************************************************
            state.url = "${state.baseUrl}squads"
            settingActivity.startActivity<CommonWebViewActivity>("from" to "我的班级")
        }
    }
}
