/*
 * Toggles a comment between collapsed and expanded when its label is tapped. Taps that come within
 * 500 ms of the last time recorded in ViewX are ignored. It reads and writes
 * data.is_comment_show_all, the same state CommentPreDrawListener sets.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.widget.TextView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommentSingleClick(
        private val clickedView: View,
        private val itemView: View,
        private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
        private val data: CommonProductData
) {
    operator fun invoke() {
        // For example, a tap 300 ms after the recorded time is ignored, while a tap at 500 ms or
        // later proceeds and records the new time and view id.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // State 0 means not measured or not cut off, so nothing changes.
            when (data.is_comment_show_all) {
                2 -> {
                    itemView.findViewById<TextView>(R.id.text_comment).maxLines = 3
                    itemView.findViewById<TextView>(R.id.click_comment_more).text = "更多"
                    data.is_comment_show_all = 1
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.text_comment).maxLines = 20
                    itemView.findViewById<TextView>(R.id.click_comment_more).text = "收起"
                    data.is_comment_show_all = 2
                }
                else -> {
                }
            }
        }
    }
}
