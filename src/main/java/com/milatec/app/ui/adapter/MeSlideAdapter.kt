/*
 * Shows a list of image sources as pager pages, inflating one me_slide_view layout per page. It
 * loads each image through GlideUtil with a default placeholder and passes the page position to
 * the function callback when the image is tapped. The inflated root view is itself the page key,
 * which isViewFromObject and destroyItem rely on.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.milatec.app.R
import com.milatec.app.util.GlideUtil

class MeSlideAdapter(
    val list:List<String> = emptyList(),  //图片资源
    val context: Context?,
    val function: (position:Int)->Unit
) : PagerAdapter() {

    //数据数量
    override fun getCount(): Int {
        return list.size
    }

    //必传项 是否由对象生成界面
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    //相当于getView
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        //初始化布局
        val linearLayout = LayoutInflater.from(container.context).inflate(R.layout.me_slide_view, null) as LinearLayout
        //找到布局中的imageView
        val imageView =linearLayout.findViewById<ImageView>(R.id.detailImg)
        GlideUtil.getInstance().glideLoad(context, list.get(position), imageView,R.mipmap.default_product)
        imageView.setOnClickListener {
            function.invoke(position)
        }
        // PagerAdapter expects instantiateItem to attach the page to the container itself;
        // destroyItem removes it again.
        container.addView(linearLayout)
        return linearLayout
    }

    //移除页面视图
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
