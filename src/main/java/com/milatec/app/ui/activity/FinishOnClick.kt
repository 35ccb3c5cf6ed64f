/*
 * Finishes the commodity activity on click, using the same 500 ms debounce on ViewX.touchTime as
 * the other listeners.
 */
package com.milatec.app.ui.activity

import android.view.View
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import kotlinx.coroutines.MainScope

class FinishOnClick(private val clickedView: View, private val activity: CommodityActivity) : CoroutineScope by MainScope(), View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - ViewX.touchTime < 500)
            return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // Recording the id and the time here blocks every listener that checks touchTime for the
        // next 500 ms.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.finish()
    }

}
