/*
 * Shows a list of categories in which each entry whose select flag is true is drawn with a white
 * background, a red title and a visible marker. Other entries get a grey background and a black
 * title. Taps pass the same 500 ms ViewX check and hand the row index to function. The highlight
 * changes only when selectPostion is called. That method rewrites the select flags on the list
 * items in place and rebinds every row.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CategorieData
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomePopLeftAdapter constructor(
    val context: Context?,
    val list: List<CategorieData.Categorie> = emptyList(),
    val function: (pos: Int) -> Unit
) : RecyclerView.Adapter<HomePopLeftAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {

        holder.tvTitle.text = list[position].name
        // Both branches set the marker, the background and the text color, because a recycled
        // holder keeps whatever a previous row left on it.
        when (list[position].select) {
            true -> {
                holder.tv_select.visibility = View.VISIBLE
                holder.root_view.setBackgroundColor(Color.WHITE)
                holder.tvTitle.setTextColor(Color.parseColor("#FFEC1521"))
            }
            false -> {
                // INVISIBLE rather than GONE keeps the marker's space, so titles stay lined up
                // across rows.
                holder.tv_select.visibility = View.INVISIBLE
                holder.root_view.setBackgroundColor(Color.parseColor("#FFF6F7F8"))
                holder.tvTitle.setTextColor(Color.parseColor("#FF000000"))
            }
        }

        val itemView = holder.itemView
        itemView.onClick {
            // Ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = itemView.id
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
                R.layout.item_view_home_pop_menu_left,
                parent,
                false
            )
        )
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val root_view = itemView.findViewById<LinearLayout>(R.id.root_view)
        val tv_select = itemView.findViewById<TextView>(R.id.tv_select)
    }


    fun selectPostion(index: Int) {
        // An index at or past the end changes nothing. For example, with 5 categories, index 5 is
        // ignored.
        if (index < list.size) {
            // Clearing every flag first leaves exactly one selected entry.
            list.forEach { it.select = false }
            list[index].select = true
            // The whole list is rebound because both the old and the new selected rows need
            // repainting.
            notifyDataSetChanged()
        }
    }
}
