/*
 * Switches a post's text between six collapsed lines and up to twenty expanded lines when its
 * more/less label is tapped. The state is kept in data.is_show_all: 1 means collapsed and 2 means
 * expanded, and any other value leaves the views unchanged. Taps within 500 ms of the last one
 * recorded in the shared ViewX touch time are ignored.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonViewHolderContentToggle(private val clickView: View,
                               private val applyView: View,
                               private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
                               private val data: CommonProductData
) {

    operator fun invoke() {
        // For example, a tap 300 ms after the previous one fails this check and does nothing.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickView.id
            ViewX.touchTime = System.currentTimeMillis()
            when (data.is_show_all) {
                1 -> {
                    // 当前为收起状态
                    applyView.findViewById<TextView>(R.id.content).maxLines = 20
                    applyView.findViewById<TextView>(R.id.text_more).text = "收起"
                    data.is_show_all = 2

                }
                2 -> {
                    // 当前为全文状态
                    applyView.findViewById<TextView>(R.id.content).maxLines = 6
                    applyView.findViewById<TextView>(R.id.text_more).text = "更多"
                    data.is_show_all = 1

                }
            }
        }
    }
}
