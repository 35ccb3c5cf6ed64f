/*
 * Supplies three ViewPager pages, one RecommendTabFragment followed by two MaterialTabFragments.
 * TAB_TITLES sets the page count and feeds both getPageTitle and the custom tab views that
 * getTabView builds.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.milatec.app.R
import com.milatec.app.ui.fragment.MaterialTabFragment
import com.milatec.app.ui.fragment.RecommendTabFragment

/**
 * Titles are padded with spaces, and their count sets getCount.
 */
private val TAB_TITLES = arrayOf(
        "    每日精推    ",
        "    预告单    ",
        "    营销素材    "
)

class RecommendViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    // Position 0 gives RecommendTabFragment(0, true), position 1 gives MaterialTabFragment(1,
    // false), and position 2 or any other value gives MaterialTabFragment(0, true).
    override fun getItem(position: Int): Fragment =
            when (position) {
                0 -> RecommendTabFragment.newInstance(0, true)
                1 -> MaterialTabFragment.newInstance(1,false)
                else -> MaterialTabFragment.newInstance(0,true)
            }

    override fun getCount(): Int = TAB_TITLES.size

    // A position outside 0..2 throws ArrayIndexOutOfBoundsException.
    override fun getPageTitle(position: Int): CharSequence? = TAB_TITLES[position]

    fun getTabView(position: Int, context: Context): View {
        // The view is inflated with no parent, so the root layout params are ignored.
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_view_tab_material_recommand, null)
        val tv: TextView = view.findViewById<TextView>(R.id.title_tv)
        tv.text = TAB_TITLES[position]
        return view
    }
}
