/*
 * Makes a tapped view scroll the fragment's recycler_view back to position 0. It uses the same
 * shared 500 ms ViewX debounce as the header sort controls.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun PddHomeTabFragment.scrollToTopOnSingleClick(view:View){
    view.onClick {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // The list is looked up on each tap, and the !! means the fragment must have a view at
            // that moment.
            val target = this@scrollToTopOnSingleClick.view!!.findViewById<RecyclerView>(R.id.recycler_view)
            target.scrollToPosition(0)
        }

    }
}
