/*
 * Jumps the commodity activity's recycler_view back to its first item on click, subject to the
 * shared ViewX debounce.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import kotlinx.coroutines.MainScope

class ScrollToTopOnClick(private val clickedView: View, private val activity: CommodityActivity)
    : CoroutineScope by MainScope(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Example: if touchTime is 1000 and the time is now 1300, the gap is 300, which is under
        // 500, so the click is dropped. At 1600 the click goes through.
        if (System.currentTimeMillis() - ViewX.touchTime < 500)
            return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // scrollToPosition jumps directly to the item without a smooth-scroll animation.
        activity.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }

}
