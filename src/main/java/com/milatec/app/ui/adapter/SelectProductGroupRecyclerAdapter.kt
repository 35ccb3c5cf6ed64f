/*
 * Shows product groups as rows with a name and a selected or unselected icon, on top of the
 * library's RecyclerArrayAdapter, which holds the item list and calls setData per row.
 * OnCreateViewHolder inflates the row, and CommonViewHolder caches its two views once and
 * refreshes them on every bind.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.SelectedProductGroupsData

class SelectProductGroupRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<SelectedProductGroupsData.Group>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Passing parent with false lets the row take its layout params from the list without
        // attaching it here; the list attaches it.
        val view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_select_product_group, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<SelectedProductGroupsData.Group>(itemView) {

        var text_group: TextView = itemView!!.findViewById(R.id.text_group)
        var image_select: ImageView = itemView!!.findViewById(R.id.image_select)

        override fun setData(data: SelectedProductGroupsData.Group) {
            super.setData(data)
            text_group.text = data.name
            // Both states set an image explicitly, so a recycled row never keeps the previous
            // group's icon.
            image_select.setImageResource(if (data.is_selected) R.mipmap.xzcpfz_xz else R.mipmap.xzcpfz_wxz)
        }
    }

}
