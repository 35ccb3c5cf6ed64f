/*
 * Toggles is_xinjiang after the shared 500 ms debounce and rebuilds the list locally instead of
 * calling refresh(). Both the adapter and goodList are cleared and refilled from the cached
 * state.superSearchData.items.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.source.state
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SuperSearchFragment.xinjiangToggleClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // Turning the filter off restores every cached item into both the adapter and goodList in
        // the same order, so a row position still indexes the right goodList entry.
        if (is_xinjiang) {
            this.view!!.findViewById<TextView>(R.id.text_xinjiang).textColorResource = R.color.common_text
            this.view!!.findViewById<TextView>(R.id.text_xinjiang).setBackgroundResource(R.drawable.bg_gray_corner_2) //普通状态
            is_xinjiang = !is_xinjiang
            superSearchRecyclerAdapter.clear()
            superSearchRecyclerAdapter.addAll(state.superSearchData.items)
            goodList.clear()
            goodList.addAll(state.superSearchData.items)
        } else {
            is_xinjiang = !is_xinjiang
            this.view!!.findViewById<TextView>(R.id.text_xinjiang).textColorResource = R.color.white
            this.view!!.findViewById<TextView>(R.id.text_xinjiang).setBackgroundResource(R.drawable.bg_zi_corner_2)
            superSearchRecyclerAdapter.clear()
            goodList.clear()
            // checkXinJiang receives the full cached list; its code decides what is added back to
            // the emptied adapter and goodList.
            checkXinJiang(state.superSearchData.items)
        }
    } else {
        return
    }
}
