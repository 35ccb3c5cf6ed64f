package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R

import sen.yuan.magic.magic_core.app_module.GlideApp

class CommodityRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<String>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val mInflater = parent!!.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.item_recycler_commodity, parent, false)
        return CommonViewHolder(view)
    }


    /**
     * The inflated layout's root must be an ImageView, because every load casts itemView to one.
     */
    class CommonViewHolder(itemView: View?) : BaseViewHolder<String>(itemView) {
        override fun setData(data: String) {
            super.setData(data)
            // A URL containing ".gif" is first decoded off-screen. It is shown in the view only if
            // the result is taller than 2 px.
            if (data.contains(".gif")) {
                GlideApp.with(context)
                    .load(data)
                    .into(object : CustomTarget<Drawable>() {
                        // Nothing is displayed by this target, so there is nothing to release when
                        // it is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Images 2 px tall or less are never loaded into the view.
                            if (resource.intrinsicHeight > 2)
                                GlideApp.with(this@CommonViewHolder.context)
                                    .load(data)
                                    .placeholder(R.mipmap.default_product)
                                    .into(itemView as ImageView)
                        }
                    })
            } else
                GlideApp.with(context)
                    .load(data)
                    .placeholder(R.mipmap.default_product)
                    .into(itemView as ImageView)
        }
    }


}
