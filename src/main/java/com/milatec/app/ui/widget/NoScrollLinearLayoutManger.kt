package com.milatec.app.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A list that never scrolls itself, for lists that sit inside a scrolling list and show all
 * their items at once.
 */
class NoScrollLinearLayoutManger(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
