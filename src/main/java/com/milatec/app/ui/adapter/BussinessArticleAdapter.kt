/*
 * Shows article items (title, click count, like count and image) in a recycler list and reports
 * taps on a row back to a callback. The adapter inflates each row and hands its callback to a
 * CommonViewHolder. The holder's setData fills the text views, starts an asynchronous image load
 * through GlideUtil and installs a throttled click listener. The ImageView is tagged with the
 * position it was bound to, so an image that arrives after the row has been reused is dropped.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.ArticleData
import com.milatec.app.util.GlideUtil

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * function receives the adapter position of the tapped row.
 */
class BussinessArticleAdapter(context: Context?,val function: (Int) -> Unit) :
    RecyclerArrayAdapter<ArticleData.Item>(context) {



    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return CommonViewHolder(inflater.inflate(R.layout.item_view_bussiness, parent, false),function)
    }

    class CommonViewHolder internal constructor(itemView: View?,val function: (Int) -> Unit) : BaseViewHolder<ArticleData.Item>(itemView) {
        var tv_title: TextView
        var tv_click: TextView
        var tv_like: TextView
        var img: ImageView

        init {
            tv_title = itemView!!.findViewById(R.id.tv_title) as TextView
            tv_click = itemView.findViewById(R.id.tv_click) as TextView
            tv_like = itemView.findViewById(R.id.tv_like) as TextView
            img = itemView.findViewById(R.id.img) as ImageView
        }

        override fun setData(data: ArticleData.Item?) {
            super.setData(data)
            if (data != null) {
                tv_title.text = data.title
                tv_click.text = "${data.clicks}"
                tv_like.text = "${data.likes}"
                // This position is captured at bind time and the image callback compares it with
                // the tag, which each rebind overwrites. For example, a holder bound at 3 and then
                // reused for 9 ignores the late image for 3.
                val boundPosition = getPosition()
                img.setTag(R.id.img,boundPosition)
                // An empty image string skips the network load and shows the default artwork
                // directly.
                if (data.image.length>0){
                    GlideUtil.getInstance().glideLoadIntoTarget(
                        getContext(),
                        data.image,
                        object : CustomTarget<Drawable?>() {
                            override fun onStart() {
                                super.onStart()
                            }

                            // The drawable is left in img when Glide clears the target.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                                // Only show the image if this holder still belongs to the position it was requested for
                                if (boundPosition == img.getTag(R.id.img) as Int) {
                                    img.setImageDrawable(resource)
                                }
                            }

                        }, R.mipmap.article_default
                    )
                }else{
                    img.setImageResource(R.mipmap.article_default)
                }


            }

            // Ignore clicks that follow the previous one within 500 ms
            itemView.onClick {
                // touchTime is stored on ViewX, so this 500 ms window is shared with any other
                // code that updates those fields.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = itemView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // getPosition is read at click time, so the callback gets the row's current
                    // position rather than the one captured at bind.
                    function(getPosition())
                }
            }
        }
    }
}
