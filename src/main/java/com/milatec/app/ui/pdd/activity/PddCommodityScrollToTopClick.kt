/*
 * Debounced click handler that returns the commodity activity's RecyclerView to its first item.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityScrollToTopClick(private val view:View, private val activity: PddCommodityActivity) {

    /**
     * Jumps straight to item 0 with scrollToPosition rather than smooth scrolling; a click within
     * 500 ms of the last ViewX touch is ignored.
     */
    fun onClick(){
        //defended against fast click
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()

        //具体逻辑
        activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }





}
