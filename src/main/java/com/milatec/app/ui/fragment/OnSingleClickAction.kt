/*
 * Scrolls the home tab's recycler_view back to the top on a click, throttled through the shared
 * ViewX.touchTime timestamp. Only accepted clicks refresh touchTime: with touchTime at 10,000 ms,
 * a click at 10,300 is dropped and one at 10,600 scrolls.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class OnSingleClickAction(
    private val clickedView: View,
    private val fragment: HomeTabOneFragment,
) {
    operator fun invoke(){
        // Ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - ViewX.touchTime >= 500){
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }
}
