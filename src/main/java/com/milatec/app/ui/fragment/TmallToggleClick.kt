/*
 * Flips the only_tmall filter between empty and "1" after the shared 500 ms debounce. It switches
 * the text_tmall label between white on bg_zi_corner_2 and common_text on bg_gray_corner_2, then
 * reloads through refresh().
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.TextView
import com.milatec.app.R
import org.jetbrains.anko.textColorResource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun SuperSearchFragment.tmallToggleClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // An empty flag means off, so any non-empty value counts as on and is cleared here.
        only_tmall = if (only_tmall.isEmpty()) {
            this.view!!.findViewById<TextView>(R.id.text_tmall).textColorResource = R.color.white
            this.view!!.findViewById<TextView>(R.id.text_tmall).setBackgroundResource(R.drawable.bg_zi_corner_2)
            "1"
            //普通状态变为精选状态
        } else {//精选状态
            this.view!!.findViewById<TextView>(R.id.text_tmall).textColorResource = R.color.common_text
            this.view!!.findViewById<TextView>(R.id.text_tmall).setBackgroundResource(R.drawable.bg_gray_corner_2)
            ""
        }
        refresh()
    } else {
        return
    }
}
