package com.milatec.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.milatec.app.R
import com.milatec.app.util.GlideUtil

/**
 * Slides of a product detail header (wrapped in an UltraViewPagerAdapter): one full-size image
 * per URL of list. The list is held, not copied, so the host fills it and calls
 * notifyDataSetChanged.
 */
class ProductSlideAdapter(
    val list: List<String> = emptyList(),  //图片地址
    val context: Context?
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
        GlideUtil.getInstance().glideLoad(context ?: container.context, list[position], imageView, R.mipmap.default_product)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Pages are rebuilt on notifyDataSetChanged, so a refilled list shows its new images.
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
