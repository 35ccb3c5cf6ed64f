/*
 * Builds the companion's lazily created adapter on the application context and wires its row
 * clicks to the is_select toggle, so the adapter works without any dialog instance.
 */
package com.milatec.app.ui.widget

import com.milatec.app.ui.adapter.SelectShareGroupsRecyclerAdapter

import sen.yuan.magic.magic_core.commonX

internal object SelectShareGroupsDialogAdapter : () -> SelectShareGroupsRecyclerAdapter {
    override operator fun invoke(): SelectShareGroupsRecyclerAdapter {
        return SelectShareGroupsRecyclerAdapter(commonX.baseApp).apply{
            setOnItemClickListener(SelectShareGroupsDialogAdapterItemClick(this))
        }
    }
}
