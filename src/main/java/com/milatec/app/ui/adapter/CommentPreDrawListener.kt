/*
 * Decides, just before the comment text is drawn, whether its more/less label is needed, and
 * applies the comment's line limit from the state stored on the data item. It then removes itself,
 * so it runs once for each time it is registered. The state in data.is_comment_show_all is shared
 * with CommentSingleClick, which only flips it between 1 and 2 after this listener has moved it
 * out of 0.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData

class CommentPreDrawListener(
        private val targetView: View,
        private val vto: ViewTreeObserver,
        private val itemView: View,
        private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
        private val data: CommonProductData
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val t = targetView
        var ellipsisCount = 0
        // Counts the characters cut off on the last laid-out line. Before the first layout pass
        // the layout is null, so the count stays 0.
        itemView.findViewById<TextView>(R.id.text_comment).layout?.also { ellipsisCount = it.getEllipsisCount(itemView.findViewById<TextView>(R.id.text_comment).lineCount - 1) }
        // 0: not measured yet, 1: collapsed, 2: expanded
        if (data.is_comment_show_all == 0) data.is_comment_show_all = if (ellipsisCount > 0) 1 else 0
        // Only state 0 is measured again, so a stored 1 or 2 survives rebinding. For example, an
        // ellipsis count of 5 gives 1 and shows the label, while a count of 0 keeps the state at 0
        // and hides the label.
        itemView.findViewById<TextView>(R.id.click_comment_more).visibility = if (data.is_comment_show_all > 0) View.VISIBLE else View.GONE
        when (data.is_comment_show_all) {
            2 -> {
                // The expanded state allows up to 20 lines.
                itemView.findViewById<TextView>(R.id.text_comment).maxLines = 20
                itemView.findViewById<TextView>(R.id.click_comment_more).text = "收起"
            }
            1 -> {
                itemView.findViewById<TextView>(R.id.text_comment).maxLines = 3
                itemView.findViewById<TextView>(R.id.click_comment_more).text = "更多"
            }
            else -> {
            }
        }
        // A dead observer throws when used, so the target view's current observer is used instead.
        if (vto.isAlive) vto.removeOnPreDrawListener(this) else t.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets the current frame draw.
        return true
    }
}
