/*
 * Scrolls the activity's recycler_view back to its first item on a tap, with the same 500 ms guard
 * over the shared ViewX touch time as the other handlers.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ScrollToTopHandler(private val clickedView: View, private val activity: Commodity2Activity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // scrollToPosition jumps straight to position 0 without animating.
            activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }
}
