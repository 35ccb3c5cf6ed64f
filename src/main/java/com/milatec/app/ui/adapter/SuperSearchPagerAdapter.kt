/*
 * Builds the pages of a three-tab pager, with titles and count both taken from TAB. Page 0 is a
 * RecommendTabFragment, and every other position gets a SuperSearchFragment built with its own
 * position.
 */
package com.milatec.app.ui.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milatec.app.ui.fragment.RecommendTabFragment
import com.milatec.app.ui.fragment.SuperSearchFragment

class SuperSearchPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    val TAB:Array<String> = arrayOf("团队单","淘宝","拼多多")

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItem(position: Int): Fragment =
       when(position){
           // This branch only matches position 0, so the index passed is always 0.
           0-> RecommendTabFragment.newInstance(position,false)
           else-> SuperSearchFragment.newInstance(position)
       }


    /**
     * Adding a title to TAB adds a page, which falls through to SuperSearchFragment.
     */
    override fun getCount(): Int = TAB.count()

    /**
     * A position outside TAB throws ArrayIndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = TAB[position]

}
