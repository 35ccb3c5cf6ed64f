/*
 * Passes each tapped row position to ViewX.onSingleClick, wrapped in a MaterialShareItemAction
 * that does the actual work.
 */
package com.milatec.app.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import sen.yuan.magic.magic_core.xFunctor.ViewX

class MaterialShareItemClick(val activity: MaterialShareActivity) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        ViewX.onSingleClick(MaterialShareItemAction(this, position))
    }
}
