/*
 * Shows a list of groups in a RecyclerView, each row holding a group title and a container that is
 * refilled with one inflated child view per entry on every bind. Each child has a copy control
 * that passes its content to the callback and a header that shows or hides its comment panel. Both
 * click handlers share one debounce timestamp held in ViewX.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milatec.app.R
import com.milatec.app.data_transfer_object.SpeechData

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.imageResource

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The callback receives the content string of the child whose copy control was tapped.
 */
class CommonWordAdapter(
    val context: Context?,
    val list: List<SpeechData.Item> = emptyList(),
    val function: (String) -> Unit
) : RecyclerView.Adapter<CommonWordAdapter.CommonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_common_word, parent, false)
        return CommonViewHolder(view)
    }


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.tv_title.text = list[position].name
        // Holders are recycled, so without this the children of a previously bound group would
        // stay in the container next to the new ones.
        holder.ll_content.removeAllViews()
        for (item in list[position].children) {

            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_view_speech, null, false)
            val ll_comment: LinearLayout = view.findViewById(R.id.ll_comment)
            val ll_top: LinearLayout = view.findViewById(R.id.ll_top)
            val icon_away: ImageView = view.findViewById(R.id.icon_away)
            val tv_child_title: TextView = view.findViewById(R.id.tv_child_title)
            val tv_speech: TextView = view.findViewById(R.id.tv_speech)
            val tv_copy: TextView = view.findViewById(R.id.tv_copy)
            tv_child_title.text = item.title
            tv_speech.text = item.content
            // Clicks within 500 ms of the last recorded touch are ignored
            tv_copy.onClick {
                // ViewX.touchTime is shared by both handlers, so a tap on either one blocks the
                // other too. For example, a header tap at t=1000 followed by a copy tap at t=1300
                // gives 300, which is below 500, so the copy is dropped.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = tv_copy.id
                    ViewX.touchTime = System.currentTimeMillis()
                    function(item.content)
                }
            }
            ll_top.onClick {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = ll_top.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Expansion is not stored in the data, so a rebind rebuilds the child views
                    // with the panel in its layout default.
                    if (ll_comment.visibility == View.GONE) {
                        icon_away.imageResource = R.mipmap.icon_expand
                        ll_comment.visibility = View.VISIBLE
                    } else {
                        icon_away.imageResource = R.mipmap.icon_putaway
                        ll_comment.visibility = View.GONE
                    }
                }
            }
            holder.ll_content.addView(view)
        }
    }

    /**
     * Only groups count as rows; the children live inside each row.
     */
    override fun getItemCount() = list.size


    /**
     * Only the group title and child container are cached; the child views are rebuilt on every
     * bind.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val ll_content: LinearLayout = itemView.findViewById(R.id.ll_content)
    }
}
