/*
 * Supplies three tabs, whose titles come from TAB_TITLES, and builds each page as an
 * IncomeDetailFragment.
 */
package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.milatec.app.ui.fragment.IncomeDetailFragment

private val TAB_TITLES = arrayOf(
    "实时销量",
    "今日爆单",
    "昨日爆单"
)

class RankingListViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!){

    override fun getItem(position: Int): Fragment {
        // The tab index is passed on, so each page gets 0, 1 or 2.
        return IncomeDetailFragment.newInstance(position)
    }

    override fun getCount(): Int  = TAB_TITLES.size

    override fun getPageTitle(position: Int): CharSequence?  = TAB_TITLES[position]
}
