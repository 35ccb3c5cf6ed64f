/*
 * Shows banner rows in a RecyclerView, using a one-image or two-image row layout depending on each
 * banner's type string. getItemViewType maps that type to ONE_PER_LINE or TWO_PER_LINE, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder then loads the
 * first one or two children's images, sizes each image from the child's width and height, and
 * sends taps to the OnClickImage callback. Every tap handler reads and writes the shared static
 * ViewX.touchTime, so any tap within 500 ms of the last time it was set is ignored.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.milatec.app.R
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.util.GlideUtil
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * context is passed straight to GlideUtil for loading and may be null; when function is null, an
 * accepted tap still updates the ViewX touch state but reports nothing.
 */
class BannerAdapter(val context: Context?, val list: List<PortalData.Banner> = emptyList(), val function: OnClickImage?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the child SlideItem behind the tapped image, not the Banner that holds it.
     */
    interface OnClickImage {
        fun click(item: PortalData.SlideItem)
    }

    companion object {
        /**
         * These values are the RecyclerView view types; onCreateViewHolder only compares against
         * ONE_PER_LINE and treats every other value as the two-image layout.
         */
        var ONE_PER_LINE = 1
        var TWO_PER_LINE = 2
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommonViewHolder -> {
                // A banner with no children gets no new ratio; its image is reset to the default
                // and its click handler is removed.
                if (list[position].children.isNotEmpty()) {
                    GlideUtil.getInstance().glideLoad(context, list[position].children[0].image, holder.img, R.mipmap.default_product)
                    val img_param = holder.img.layoutParams as ConstraintLayout.LayoutParams
                    // For a child 750 wide and 300 high this builds "750:300", which
                    // ConstraintLayout reads as the image's aspect ratio; if either side is 0 the
                    // ratio is skipped and the recycled params keep whatever ratio an earlier bind
                    // set.
                    var ratio = StringBuffer("").append(list[position].children[0].width).append(":").append(list[position].children[0].height).toString()
                    if (list[position].children[0].width != 0 && list[position].children[0].height != 0) img_param.dimensionRatio = ratio
                    // Assigning the params back is what makes the view lay itself out again with
                    // the new ratio.
                    holder.img.layoutParams = img_param

                    // The handler captures this bind's position and replaces any handler from an
                    // earlier bind of the recycled holder.
                    holder.img.onClick {
                        // ignore clicks arriving within 500 ms of the previous one
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = holder.img.id
                            ViewX.touchTime = System.currentTimeMillis()
                            // Logs the image's layout width against the screen width for
                            // debugging; it has no effect on the click.
                            Log.e("nnnn", "${img_param.width}/${commonX.screenWidth}")
                            function?.click(list[position].children[0])
                        }
                    }
                } else {
                    // Clearing cancels any Glide load still pending for this recycled view, so a
                    // late image cannot overwrite the placeholder set next.
                    Glide.with(holder.img).clear(holder.img)
                    holder.img.setImageResource(R.mipmap.default_product)
                    holder.img.setOnClickListener(null)
                }
            }
            is CommonViewHolderTwo -> {
                if (list[position].children.isNotEmpty()) {
                    holder.img.onClick {
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = holder.img.id
                            ViewX.touchTime = System.currentTimeMillis()
                            function?.click(list[position].children[0])
                        }
                    }
                    val img_param = holder.img.layoutParams as ConstraintLayout.LayoutParams
                    // Same sizing rule as the single-image row, applied to the first child; here
                    // the ratio is set before the image load starts.
                    var ratio = StringBuffer("").append(list[position].children[0].width).append(":").append(list[position].children[0].height).toString()
                    if (list[position].children[0].width != 0 && list[position].children[0].height != 0) img_param.dimensionRatio = ratio
                    holder.img.layoutParams = img_param

                    GlideUtil.getInstance().glideLoad(context, list[position].children[0].image, holder.img, R.mipmap.default_product)
                    // The second image is bound only when there are at least two children;
                    // otherwise img2 is reset to the default and its click handler is removed.
                    if (list[position].children.size > 1) {
                        val img2_param = holder.img2.layoutParams as ConstraintLayout.LayoutParams
                        // Reuses ratio for the second child, so each image in the row can have its
                        // own aspect ratio.
                        ratio = StringBuffer("").append(list[position].children[1].width).append(":").append(list[position].children[1].height).toString()
                        if (list[position].children[1].width != 0 && list[position].children[1].height != 0) img2_param.dimensionRatio = ratio
                        holder.img2.layoutParams = img2_param

                        GlideUtil.getInstance().glideLoad(context, list[position].children[1].image, holder.img2, R.mipmap.default_product)
                        holder.img2.onClick {
                            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                                ViewX.touchViewId = holder.img2.id
                                ViewX.touchTime = System.currentTimeMillis()
                                // The second image reports children[1], so the callback can tell
                                // which half of the row was tapped.
                                function?.click(list[position].children[1])
                            }
                        }
                    } else {
                        Glide.with(holder.img2).clear(holder.img2)
                        holder.img2.setImageResource(R.mipmap.default_product)
                        holder.img2.setOnClickListener(null)
                    }
                } else {
                    holder.img.setImageResource(R.mipmap.default_product)
                    holder.img.setOnClickListener(null)
                    holder.img2.setImageResource(R.mipmap.default_product)
                    holder.img2.setOnClickListener(null)
                }
            }
        }
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        // "splited_banner" gives TWO_PER_LINE, while "banner" and any other or unknown type fall
        // back to the single-image row.
        return when (list[position].type) {
            "banner" -> ONE_PER_LINE
            "splited_banner" -> TWO_PER_LINE
            else -> ONE_PER_LINE
        }
    }

    /**
     * Any view type other than ONE_PER_LINE inflates the two-image layout, which onBindViewHolder
     * handles as CommonViewHolderTwo.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == ONE_PER_LINE) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_banner_one, parent, false)
        CommonViewHolder(view)
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_banner_two, parent, false)
        CommonViewHolderTwo(view)
    }


    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once per holder, so item_view_banner_one must contain an ImageView
         * with id img.
         */
        val img: ImageView = itemView.findViewById(R.id.img)
    }

    class CommonViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
        /**
         * item_view_banner_two must contain both img and img2, because the lookup runs when the
         * holder is created.
         */
        val img2: ImageView = itemView.findViewById(R.id.img2)
    }
}
