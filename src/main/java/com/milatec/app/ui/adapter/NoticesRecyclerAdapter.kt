/*
 * Shows NoticeItemData items as rows inflated from item_recycler_notice, and reads the row's views
 * through Kotlin synthetic properties. The second constructor starts the adapter with a given
 * list. Each bind sets the title, content and formatted creation time, and shows the arrow only
 * when the notice has a link.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.NoticeItemData
import kotlinx.android.synthetic.main.item_recycler_notice.view.*
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss

class NoticesRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<NoticeItemData>(context) {
    /**
     * Starts out showing the given notices (e.g. the ones cached in Realm).
     */
    constructor(context: Context?, notices: List<NoticeItemData>) : this(context) {
        // Runs after the primary constructor, so the adapter data holds these notices before any
        // bind.
        addAll(notices)
    }

    /**
     * Takes the inflater from the parent's context, and throws if the parent is null.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> = CommonViewHolder(
        parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            .run { this as LayoutInflater }.inflate(R.layout.item_recycler_notice, parent, false)
    )

    class CommonViewHolder(itemView: View?) : BaseViewHolder<NoticeItemData>(itemView) {
        override fun setData(data: NoticeItemData) {
            super.setData(data)
            // An empty link uses GONE, so the hidden arrow takes no layout space.
            itemView.image_arrow.visibility = if (data.link.isEmpty()) View.GONE else View.VISIBLE
            itemView.text_title.text = data.title
            itemView.text_content.text = data.content
            // Formats created_at with the UTC8ToDate_ss extension before showing it.
            itemView.text_time.text = data.created_at.UTC8ToDate_ss()
        }
    }
}
