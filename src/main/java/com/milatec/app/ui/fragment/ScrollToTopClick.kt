/*
 * Jumps the list in recycler_view back to its first item without smooth scrolling, guarded by the
 * same 500 ms debounce on ViewX.touchTime that the toggle handlers use.
 */
package com.milatec.app.ui.fragment

import android.view.View
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SuperSearchFragment.scrollToTopClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        this.view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
    } else {
        return
    }
}
