/*
 * Follows slide changes in the home header pager: it reads the background colour of the slide now
 * showing, posts it on the default EventBus, and applies it to the curved bottom widget, while the
 * scroll and scroll-state callbacks do nothing.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.milatec.app.R
import com.milatec.app.actions.ActionChangeViewPager
import com.milatec.app.ui.widget.BottomCircleRectange
import com.tmall.ultraviewpager.UltraViewPager

import org.greenrobot.eventbus.EventBus

class HeaderPageChangeListener(private val view: View, private val fragment: HomeTabOneFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The empty check keeps imgList indexing from failing before any slides are loaded, and
        // the index comes from the pager's currentItem rather than the position argument.
        if (fragment.imgList.isNotEmpty()) {
            EventBus.getDefault().post(ActionChangeViewPager(Color.parseColor(fragment.imgList[view.findViewById<UltraViewPager>(R.id.view_pager).currentItem].bg_color)))
            view.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange).bgColor = Color.parseColor(fragment.imgList[view.findViewById<UltraViewPager>(R.id.view_pager).currentItem].bg_color)
        }
    }
}
