/*
 * Shows article items as rows with a title, a digest, a creation time, a click count and a like
 * count in a RecyclerArrayAdapter. OnCreateViewHolder inflates each row with the adapter's
 * context. CommonViewHolder caches the five TextViews once, then setData overwrites every one of
 * them for each bound item. Because of this, a recycled row does not keep the previous article's
 * values.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ArticleData

import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm

class BussinessAdapter(context: Context?) : RecyclerArrayAdapter<ArticleData.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        val context = context
        val inflater = context.getSystemService("layout_inflater") as LayoutInflater
        val view = inflater.inflate(R.layout.item_view_bussiness, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<ArticleData.Item>(itemView) {
        var tv_title: TextView
        var tv_content: TextView
        var tv_time: TextView
        var tv_click: TextView
        var tv_like: TextView

        init {

            tv_title = itemView!!.findViewById(R.id.tv_title)
            tv_content = itemView.findViewById(R.id.tv_content)
            tv_time = itemView.findViewById(R.id.tv_time)
            tv_click = itemView.findViewById(R.id.tv_click)
            tv_like = itemView.findViewById(R.id.tv_like)
        }

        override fun setData(data: ArticleData.Item) {
            super.setData(data)
            tv_title.text = data.title
            tv_content.text = data.digest
            // The created_at value goes through the UTC8ToDate_mm extension before it is shown.
            tv_time.text = data.created_at.UTC8ToDate_mm()
            // toString is needed here because an Int passed to setText is treated as a string
            // resource id, not as the text to show.
            tv_click.text = data.clicks.toString()
            tv_like.text = data.likes.toString()
        }
    }
}
