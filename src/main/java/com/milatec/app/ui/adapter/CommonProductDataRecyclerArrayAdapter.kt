/*
 * Shows a list of image addresses, given as strings, as square thumbnails, with one image view per
 * item loaded through Glide.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import org.jetbrains.anko.dip
import org.jetbrains.anko.padding

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.wiget.SquareImageView

class CommonProductDataRecyclerArrayAdapter(context: Context) : RecyclerArrayAdapter<String>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The view is built in code with the adapter's context instead of being inflated from the
        // parent, and it gets 5 dp padding and center-cropping.
        return CommonViewHolder(SquareImageView(context).apply {
            padding = dip(5)
            scaleType = ImageView.ScaleType.CENTER_CROP
            adjustViewBounds = true
        })
    }


    class CommonViewHolder(itemView: View?) : BaseViewHolder<String>(itemView) {
        override fun setData(data: String?) {
            super.setData(data)
            GlideApp.with(context)
                .load(data)
                .into(itemView as ImageView)
        }
    }


}
