/*
 * Scrolls the activity's goods list back to its first position. A click within 500 ms of the last
 * touch in the shared ViewX.touchTime is dropped; a passing click stores its view id and time
 * there, so it also throttles other handlers using ViewX.
 */
package com.milatec.app.ui.activity

import android.view.View

import com.jude.easyrecyclerview.EasyRecyclerView

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedSingleClick1(private val  view: View, private val activity: ClassifiedActivity): Function0<Unit> {
    override fun invoke() {
        // ignore clicks within 500 ms of the previous touch
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            with(activity.findViewById<EasyRecyclerView>(R.id.recycler_view)) {
                // Works on the inner RecyclerView that EasyRecyclerView wraps, and jumps there
                // without animating.
                recyclerView.scrollToPosition(0)

            }
        }
    }
}
