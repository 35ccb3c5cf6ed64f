/*
 * Backs a two-page pager: each page is a FindOrderFragment built from its tab index, and
 * TAB_TITLES sets both the page count and the tab titles.
 */
package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.ui.fragment.FindOrderFragment

private val TAB_TITLES = arrayOf(
    "  订单查询  ",
    "  订单找回  ")

class FindOrderViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return FindOrderFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return TAB_TITLES.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }
}
