/*
 * Lists brands as rows that show a logo and a name in a RecyclerArrayAdapter. OnCreateViewHolder
 * inflates the row layout with the adapter's own context, and CommonViewHolder binds each
 * BrandData.Data item. The views are resolved once in init and reused on every setData call.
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
import com.milatec.app.data_transfer_object.BrandData

import sen.yuan.magic.magic_core.app_module.GlideApp

class BrandNameAdapter(context: Context?) : RecyclerArrayAdapter<BrandData.Data>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        // This uses the adapter's context rather than the parent's. The parent is passed with
        // attachToRoot false, so it only supplies layout params and the row is not added to it
        // here.
        val context = context
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        val view = inflater.inflate(R.layout.item_view_brand_name, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<BrandData.Data>(itemView) {
        val img: ImageView
        val tv_title: TextView
        
        init {
            img = itemView!!.findViewById(R.id.img)

            tv_title = itemView.findViewById(R.id.tv_title)
        }

        override fun setData(data: BrandData.Data) {
            super.setData(data)
            // The placeholder image is shown in img while the logo at data.logo is still loading.
            GlideApp.with(context).load(data.logo)
                    .placeholder(R.mipmap.default_product)
                    .into(img);
            tv_title.text = data.name

        }
    }
}
