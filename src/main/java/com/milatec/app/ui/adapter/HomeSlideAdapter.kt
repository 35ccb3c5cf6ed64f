package com.milatec.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.util.GlideUtil

/**
 * Slides at the top of the featured home tab (wrapped in an UltraViewPagerAdapter): one image per
 * portal slide; a tap hands the page index to function. The list is held, not copied, so the host
 * fills it and refreshes the pager.
 */
class HomeSlideAdapter(
    val list: List<PortalData.SlideItem> = emptyList(),
    val context: Context?,
    val function: (position: Int) -> Unit
) : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtil.getInstance().glideLoad(context ?: container.context, list[position].image, imageView, R.mipmap.default_product)
        imageView.setOnClickListener {
            function.invoke(position)
        }
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Pages are rebuilt on notifyDataSetChanged, so a refilled list shows its new slides.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
