package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.ui.fragment.IncomeDetailFragment

/**
 * The tab index is the period IncomeDetailFragment shows: 0 today, 1 yesterday, 2 this month,
 * 3 last month.
 */
private val TAB_TITLES = arrayOf(
    "今日",
    "昨日",
    "本月",
    "上月")

class IncomeViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return IncomeDetailFragment.newInstance(position)
    }

    override fun getCount(): Int = TAB_TITLES.size

    override fun getPageTitle(position: Int): CharSequence? = TAB_TITLES[position]
}
