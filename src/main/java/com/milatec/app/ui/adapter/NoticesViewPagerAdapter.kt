/*
 * Builds a two-tab notices pager whose page count and titles come from TAB_TITLES, each page a
 * NoticesFragment made from its tab index.
 */
package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.ui.fragment.NoticesFragment

/**
 * Tab index is the notice type: 0 system notices, 1 team notices.
 */
private val TAB_TITLES = arrayOf(
    "  系统通知  ",
    "  团队通知  ")

class NoticesViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return NoticesFragment.newInstance(position)
    }

    override fun getCount(): Int {
        // The count follows TAB_TITLES, so adding a title adds a page whose index NoticesFragment
        // receives as its notice type.
        return TAB_TITLES.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return TAB_TITLES[position]
    }
}
