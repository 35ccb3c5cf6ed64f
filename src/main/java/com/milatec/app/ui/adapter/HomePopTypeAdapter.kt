/*
 * The outer adapter gives each top category a row with its own nested grid. onCreateViewHolder
 * sets up that grid's layout once per holder, and onBindViewHolder fills it with a fresh
 * ChildAdapter. A tap on a child passes the shared ViewX time gate, then hands the item to
 * function.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Right side of the home category menu: one row per top category, its name over a grid of its
 * sub-categories. Tapping a sub-category hands it to function.
 */
class HomePopTypeAdapter(
    val context: Context?,
    val list: List<CategorieData.Categorie> = emptyList(),
    val function: (item: CategorieData.Item) -> Unit
) : RecyclerView.Adapter<HomePopTypeAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.tvTitle.text = list[position].name
        // A recycled holder still holds the previous row's inner adapter, so a new one is set on
        // every bind.
        holder.recyclerView.adapter = ChildAdapter(list[position].children)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val holder = CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_home_pop_type, parent, false))
        // This is set once per holder here, not on bind, so reused rows keep their three-column
        // layout.
        holder.recyclerView.layoutManager = GridLayoutManager(parent.context, 3)
        return holder
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * It is inner so that its binding can reach the outer context.
     */
    inner class ChildAdapter(val children: List<CategorieData.Item>) : RecyclerView.Adapter<ChildViewHolder>() {

        override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
            val item = children[position]
            holder.tvName.text = item.name
            // When context is null, the item view's own context is used; default_product is the
            // fallback picture.
            GlideUtil.getInstance().glideLoad(context ?: holder.itemView.context, item.image, holder.image, R.mipmap.default_product)
            holder.itemView.onClick {
                // Same 500 ms gate as the left list, sharing ViewX.touchTime with it.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // Clicks at t=1000 and t=1300 differ by 300, so the second is dropped; a third
                    // at t=1600 passes. Any gated click elsewhere resets the same clock.
                    ViewX.touchViewId = holder.itemView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    function(item)
                }
            }
        }

        override fun getItemCount(): Int {
            return children.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder {
            return ChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_home_pop_type_child, parent, false))
        }
    }

    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
    }
}
