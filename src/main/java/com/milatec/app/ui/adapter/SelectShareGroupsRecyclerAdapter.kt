/*
 * Shows shareable groups as rows holding a screen name and a checkbox, using the library's
 * RecyclerArrayAdapter for list storage and bind calls. setData mirrors is_select into the
 * checkbox on each bind, so the checked state always comes from the data item rather than the
 * recycled view.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ShareableGroupsData

class SelectShareGroupsRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<ShareableGroupsData.Group>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_select_share_group, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<ShareableGroupsData.Group>(itemView) {


        override fun setData(data: ShareableGroupsData.Group) {
            super.setData(data)
            itemView.run {
                // Views are looked up on every bind instead of being cached as holder fields.
                findViewById<TextView>(R.id.text).text = data.screen_name
                findViewById<CheckBox>(R.id.checkbox).isChecked =data.is_select
            }
        }
    }

}
