package com.milatec.app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.source.state
import com.milatec.app.ui.fragment.HomeTabFragment
import com.milatec.app.ui.fragment.HomeTabOneFragment

/**
 * Tabs of the home page: page 0 is the featured tab, then one HomeTabFragment per top category.
 */
class HomeViewPagerAdapter(
    val list: List<CategorieData.Categorie> = emptyList(),
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> HomeTabOneFragment.newInstance()
            else -> {
                // HomeTabFragment reads its category from state when it is constructed.
                state.itemCategorie = list[position - 1]
                HomeTabFragment.newInstance()
            }
        }
    }

    override fun getCount(): Int {
        return list.size + 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "精选"
            else -> list[position - 1].name
        }
    }
}
