package com.milatec.app.ui.widget

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that never scrolls itself, for grids that sit inside a scrolling list and show all
 * their items at once.
 */
class NoScrollGridLayoutManger(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
