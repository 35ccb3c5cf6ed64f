/*
 * Runs once before the post content is drawn, to decide whether its more/less label is needed and
 * to apply the content's line limit from data.is_show_all. It measures the ellipsis on the last
 * line only while the state is 0, so a stored collapsed or expanded choice survives rebinding.
 * After that it removes itself from the observer.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData

class ContentPreDrawListener(
        private val targetView: View,
        private val vto: ViewTreeObserver,
        private val itemView: View,
        private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
        private val data: CommonProductData
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val t = targetView
        var ellipsisCount = 0
        // The layout is null before the first pass; in that case ellipsisCount stays 0 and the
        // state is left at 0.
        itemView.findViewById<TextView>(R.id.content).layout?.also { ellipsisCount = it.getEllipsisCount(itemView.findViewById<TextView>(R.id.content).lineCount - 1) }
        // 0: not measured yet, 1: collapsed, 2: expanded
        if (data.is_show_all == 0) data.is_show_all = if (ellipsisCount > 0) 1 else 0
        itemView.findViewById<TextView>(R.id.text_more).visibility = if (data.is_show_all > 0) View.VISIBLE else View.GONE
        when (data.is_show_all) {
            2 -> {
                itemView.findViewById<TextView>(R.id.content).maxLines = 20
                itemView.findViewById<TextView>(R.id.text_more).text = "收起"
            }
            1 -> {
                // Collapsed content is capped at 6 lines, double the comment's 3.
                itemView.findViewById<TextView>(R.id.content).maxLines = 6
                itemView.findViewById<TextView>(R.id.text_more).text = "更多"
            }
            else -> {
            }
        }
        // Removing through a dead observer throws, so the target view's current observer is used
        // instead.
        if (vto.isAlive) vto.removeOnPreDrawListener(this) else t.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
