/*
 * Fills a RecyclerView with category items, each row showing an image loaded through GlideUtil
 * above the item's name. Taps are reported to the caller through function, passing the row index.
 * Before calling function, a tap is checked against the time stamp held in ViewX.touchTime, and
 * the click handler then rewrites that stamp.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeMidMenuOtherAdapter constructor(
    val context: Context?,
    val list: List<CategorieData.Item> = emptyList(),
    val function: (pos: Int) -> Unit
) : RecyclerView.Adapter<HomeMidMenuOtherAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = list[position]
        GlideUtil.getInstance().glideLoad(context,item.image,holder.img, R.mipmap.default_product)
        val item_bottom = item
        holder.title_up.text = item_bottom.name
        val itemView = holder.itemView
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to. Example: a tap 400 ms after the last accepted one is dropped, while one 500 ms
        // after it calls function.
        itemView.onClick {
            // Ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = itemView.id
                // The stamp is written before function runs, so the 500 ms window starts from this
                // accepted tap.
                ViewX.touchTime = System.currentTimeMillis()
                function(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mid_menu_other, parent, false
            )
        )
    }

    /**
     * Views are looked up once per holder here rather than on every bind.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title_up = itemView.findViewById<TextView>(R.id.title_up)
        val img = itemView.findViewById<ImageView>(R.id.img)
    }
}
