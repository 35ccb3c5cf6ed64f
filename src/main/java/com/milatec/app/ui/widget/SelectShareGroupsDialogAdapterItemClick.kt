/*
 * Row click handler for the companion adapter that flips is_select at the tapped position and
 * redraws all rows, mirroring the handler set in initContentView.
 */
package com.milatec.app.ui.widget

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.SelectShareGroupsRecyclerAdapter

internal class SelectShareGroupsDialogAdapterItemClick constructor(private val adapter: SelectShareGroupsRecyclerAdapter) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        adapter.getItem(position).is_select = !adapter.getItem(position).is_select; adapter.notifyDataSetChanged()  }
}
