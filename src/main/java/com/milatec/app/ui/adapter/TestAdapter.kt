/*
 * Shows a list of strings in a RecyclerView as rows inflated from item_view_test. The row count
 * follows the list size, but binding sets nothing, so every row shows the layout as inflated.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R

class TestAdapter(val context: Context?, val list: List<String> = emptyList()) : RecyclerView.Adapter<TestAdapter.CommonViewHolder>() {

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_view_test, parent, false)
        val commonViewHolder = CommonViewHolder(itemView)
        return commonViewHolder
    }

    /**
     * Holds no view references, so nothing is looked up per row.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

}
