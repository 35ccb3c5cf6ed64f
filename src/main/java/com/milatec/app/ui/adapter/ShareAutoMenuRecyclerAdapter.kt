/*
 * Renders share menu entries, each a label paired with an image resource id, in rows sized for
 * five entries across the screen. RecyclerArrayAdapter keeps the items and calls the holder's
 * setData for each one. CommonViewHolder caches its three views, then on every bind it sets the
 * width, label and image.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.CommonUtils

class ShareAutoMenuRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<Pair<String, Int>>(context) {
    /**
     * Each pair holds a label and a mipmap resource id, matching the adapter's item type.
     */
    val menus = arrayOf("排队推" to R.mipmap.fx_pdts, "插队推" to R.mipmap.fx_lkts, "朋友圈" to R.mipmap.fx_red_pyq)

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_share_auto_menu, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<Pair<String, Int>>(itemView) {

        var image_menu: ImageView = itemView!!.findViewById(R.id.image_menu)
        var text_menu: TextView = itemView!!.findViewById(R.id.text_menu)
        var layout_menu: LinearLayout = itemView!!.findViewById(R.id.layout_menu)

        override fun setData(data: Pair<String, Int>) {
            super.setData(data)
            layout_menu.run {
                // Reassigning layoutParams, not just mutating it, makes the view request a new
                // layout with the width.
                layoutParams = layoutParams.also {
                    // Screen width minus 32dp, split five ways; 1080px at density 3 gives (1080 -
                    // 96) / 5 = 196.8, truncated to 196.
                    it.width = ((commonX.screenWidth - CommonUtils.dpToPixel(32f, layout_menu.context)) / 5f).toInt()
                }
            }
            text_menu.text = data.first
            // The second element is a resource id, so Glide loads a local drawable.
            GlideApp.with(context).load(data.second).into(image_menu)
        }

    }

}
