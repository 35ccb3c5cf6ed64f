/*
 * Adapts a list of PortalData.SlideItem into menu cells, each showing the item's image and title.
 * Each cell is sized so that four fit across the screen after 90 dp of margin. onBindViewHolder
 * sets the width, loads the image through GlideUtil with a placeholder and attaches a click
 * listener that reports the position to function. Clicks share the ViewX.touchTime debounce with
 * every other view that reads and writes it.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeMidMenuAdapter(val context: Context?, val list: List<PortalData.SlideItem> = emptyList(), val function: (Int) -> Unit) :
        RecyclerView.Adapter<HomeMidMenuAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val itemView = holder.itemView
        // Example: on a 1080 px screen at density 3, 90 dp is 270 px, so (1080 - 270) / 4 = 202 px
        // after integer division.
        itemView.layoutParams.width = (commonX.screenWidth - dp2px(context, 90f)) / 4
        GlideUtil.getInstance().glideLoad(context, list[position].image, holder.img_item, R.mipmap.default_product)
        holder.title_up.text = list[position].title

        // Ignore clicks arriving within 500 ms of the last recorded touch
        itemView.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                // The position is captured at bind time, so it is the list index this holder had
                // when it was last bound.
                function(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_view_home_mid_menu, parent, false)
        return CommonViewHolder(v)
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val title_up: TextView
        val img_item: ImageView

        init {

            title_up = itemView.findViewById(R.id.title_up)
            img_item = itemView.findViewById(R.id.img_item)
        }
    }

    /**
     * Converts dp to pixels with the context's display metrics and truncates the result toward
     * zero; for example, 90 dp at density 2.75 gives 247.5, which is returned as 247.
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val displayMetrics = context?.resources?.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics).toInt()
    }
}
