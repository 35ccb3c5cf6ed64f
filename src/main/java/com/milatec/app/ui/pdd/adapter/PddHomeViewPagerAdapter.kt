/*
 * Feeds a view pager a fixed first tab plus one tab per category, handing each category fragment
 * its category through the shared state object.
 */
package com.milatec.app.ui.pdd.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.source.state
import com.milatec.app.ui.pdd.fragment.PddHomeTabFragment
import com.milatec.app.ui.pdd.fragment.PddHomeTabOneFragment

/**
 * A null fm throws at construction because of the non-null assertion.
 */
class PddHomeViewPagerAdapter(
    val list: List<CategorieData.Categorie> = emptyList(),
    fm: FragmentManager?
) :
    FragmentStatePagerAdapter(fm!!) {

    // Page 0 is the fixed featured tab; category pages follow, shifted by one.
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> return PddHomeTabOneFragment.newInstance()
            else -> {
                // newInstance takes no argument, so the category goes through shared state, which
                // holds whichever page was built last.
                state.itemCategoriePdd = list[position - 1]
                return PddHomeTabFragment.newInstance()
            }
        }
    }

    override fun getCount(): Int {
        // Three categories give four pages, the extra one being the fixed first tab.
        return list.size + 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "精选"
            else -> list[position - 1].name
        }
    }


}
