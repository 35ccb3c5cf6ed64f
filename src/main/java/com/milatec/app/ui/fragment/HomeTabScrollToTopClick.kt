/*
 * Scrolls the fragment's recycler_view back to its first item on click. It shares the 500 ms ViewX
 * debounce with the header's sort controls.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabScrollToTopClick(val clickedView: View,val fragment: HomeTabFragment) {

    // Ignores clicks coming within 500 ms of the previous one
    fun onSingleClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // fragment.view is asserted non-null, so this throws if called when the fragment has
            // no view.
            fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }

}
