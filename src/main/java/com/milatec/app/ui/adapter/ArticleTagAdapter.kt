/*
 * Shows a list of tag items in a RecyclerView, one TextView per row. A row is styled red on pink
 * when its item's is_select flag is set and in the default colour on gray otherwise. Taps are
 * rate-limited through the shared ViewX.touchTime timestamp and then passed to the caller's
 * function with the row position. The adapter never changes is_select itself, so the caller must
 * update the flag and notify the adapter for the styling to change.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.BussinessTypeData

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColor

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ArticleTagAdapter(
    val context: Context?,
    val list: MutableList<BussinessTypeData.Item> = mutableListOf(),
    val function: (Int) -> Unit
) : RecyclerView.Adapter<ArticleTagAdapter.CommonViewHolder>() {
    /**
     * Both branches set the text colour and the background, because holders are recycled and a row
     * styled for a selected item would otherwise keep that styling.
     */
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        with(holder.tvTitle) {
            text = list[position].name
            if (list[position].is_select) {
                textColor = ContextCompat.getColor(context, R.color.dark_red)
                background = ContextCompat.getDrawable(context, R.drawable.bg_pink_corner_15)
            } else {
                background = ContextCompat.getDrawable(context, R.drawable.bg_gray_corner_15)
                textColor = ContextCompat.getColor(context, R.color.common_text)
            }
        }
        // ViewX.touchTime is global, so a click recorded there from anywhere else also blocks this
        // row: with touchTime at 1000 and a tap at 1400 the difference is 400, which is under 500,
        // so the tap is dropped. The position is captured at bind time, so it is stale if items
        // move without a rebind.
        holder.itemView.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                function.invoke(position)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder =
        CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_article, parent, false))

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_article_type)
    }
}
