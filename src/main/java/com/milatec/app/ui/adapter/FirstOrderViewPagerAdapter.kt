/*
 * Supplies three sorted product-list tabs. Each is a FirstOrderFragment built with the sort key in
 * sorts at the same index as its title in tabs. Whenever a page becomes the primary one,
 * setPrimaryItem calls its lazyRefresh, but it waits until the fragment's view exists and has been
 * laid out. getTabView builds the custom tab view with a title and a position-specific icon.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.R
import com.milatec.app.ui.fragment.FirstOrderFragment

import org.jetbrains.anko.imageResource

class FirstOrderViewPagerAdapter(var context:Context,fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    val tabs = arrayOf("最新","热销","低价")
    /**
     * Index-matched to tabs: position 1 gets sales_desc, while position 0 gets an empty string.
     */
    val sorts = arrayOf("","sales_desc","price_asc")

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        // The cast holds because getItem only creates FirstOrderFragment pages.
        val fragment = `object` as FirstOrderFragment
        val view = fragment.view
        // A new page's view is made when this update is committed (finishUpdate): load once it is there.
        if (view == null) container.post { if (fragment.view != null) fragment.lazyRefresh() }
        if (view != null){
            // If the view is already laid out with no layout pending, refresh now. Otherwise the
            // listener fires on the next layout pass and removes itself first, so it refreshes
            // only once.
            if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested ){
                fragment.lazyRefresh()
            }else{
                view .addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        view.removeOnLayoutChangeListener(this)
                        fragment.lazyRefresh()
                    }
                })
            }
        }
    }

    override fun getItem(position: Int): Fragment = FirstOrderFragment.newInstance(sorts[position])

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.tab_item_first_order, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getPageTitle(position)
        val ivTitle = view.findViewById<ImageView>(R.id.iv_title)

        when(position){
            0 ->{
                ivTitle.imageResource = R.mipmap.newest
            }
            1 ->{
                ivTitle.imageResource = R.mipmap.hot_first
            }
            else ->{
                ivTitle.imageResource = R.mipmap.price_least
            }
        }

        return view
    }

}
