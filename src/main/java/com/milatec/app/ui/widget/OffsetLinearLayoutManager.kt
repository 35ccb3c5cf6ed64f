package com.milatec.app.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose computeVerticalScrollOffset is the real distance in pixels
 * scrolled from the top, also when the rows have different heights (a tall header and then image
 * rows). The plain one estimates the offset from the average row height.
 */
class OffsetLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    // Height of each laid-out row by adapter position.
    private val heights = HashMap<Int, Int>()

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        // Rows seen so far keep their height; rows scrolled away count with it.
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            heights[getPosition(child)] = child.height
        }
        val first = findFirstVisibleItemPosition()
        val firstView = findViewByPosition(first) ?: return 0
        var offset = -firstView.top
        for (i in 0 until first) {
            offset += heights[i] ?: firstView.height
        }
        return offset
    }
}
