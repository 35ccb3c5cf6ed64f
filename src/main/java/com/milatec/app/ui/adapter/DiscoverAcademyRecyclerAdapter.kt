/*
 * Shows each DiscoverPortalData.Academy entry as a row with a GlideApp-loaded icon and a name,
 * inflating item_recycler_discover_academy once per row.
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
import com.milatec.app.data_transfer_object.DiscoverPortalData
import sen.yuan.magic.magic_core.app_module.GlideApp

class DiscoverAcademyRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<DiscoverPortalData.Academy>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Inflates with the parent's context, so a null parent makes the !! throw.
        return CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_discover_academy, parent, false))
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<DiscoverPortalData.Academy>(itemView) {
        /**
         * itemView!! throws when the holder is built, if it is given a null view.
         */
        var image_icon = itemView!!.findViewById<ImageView>(R.id.image_icon)
        var text_name = itemView!!.findViewById<TextView>(R.id.text_name)
        override fun setData(data: DiscoverPortalData.Academy) {
            super.setData(data)
            // An empty icon skips the Glide request and clears image_icon.
            if (data.icon.isNotEmpty()) {
                GlideApp.with(context).load(data.icon).into(image_icon)
            } else {
                // Clearing the Glide request first stops an earlier load for this recycled view
                // from later filling image_icon.
                GlideApp.with(context).clear(image_icon)
                image_icon.setImageDrawable(null)
            }
            text_name.text = data.name
        }
    }
}
