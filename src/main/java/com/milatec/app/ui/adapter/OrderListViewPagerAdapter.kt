package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.ui.fragment.MyOrdersFragment

/**
 * The tab index is handed to MyOrdersFragment.newInstance: page 0 lists the user's own orders
 * (source 0), page 1 the team's orders (source 1).
 */
private val TAB_TITLES = arrayOf(
    "我的订单",
    "团队订单")

class OrderListViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return MyOrdersFragment.newInstance(position)
    }

    override fun getCount(): Int = TAB_TITLES.size

    override fun getPageTitle(position: Int): CharSequence? = TAB_TITLES[position]
}
