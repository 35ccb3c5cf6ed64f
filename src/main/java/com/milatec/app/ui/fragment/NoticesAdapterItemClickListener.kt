/*
 * Routes a tap on a notice row to NoticesFragment by the row's type: type 0 goes to
 * clickTeamNotice, type 1 to clickSystemNotice, and any other type does nothing. The dispatch runs
 * inside ViewX.onSingleClick.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.NoticesRecyclerAdapter

import sen.yuan.magic.magic_core.xFunctor.ViewX

class NoticesAdapterItemClickListener(private val adapter: NoticesRecyclerAdapter,
                                      private val owner: NoticesFragment) : RecyclerArrayAdapter.OnItemClickListener {

        override fun onItemClick(i: Int) {
                ViewX.onSingleClick {
                        when (adapter.getItem(i).type) {
                                0 -> owner.clickTeamNotice(adapter.getItem(i))
                                1 -> owner.clickSystemNotice(adapter.getItem(i))
                        }
                }
        }
}
