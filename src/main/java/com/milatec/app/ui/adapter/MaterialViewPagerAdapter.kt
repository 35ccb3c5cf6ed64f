/*
 * Supplies a pager with one MaterialTabFragment page per entry in TAB_TITLES, which also gives
 * each page's title. Each fragment is built from a type code chosen by its position.
 * FragmentPagerAdapter calls getItem only when that page's fragment is not already held by the
 * FragmentManager.
 */
package com.milatec.app.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.milatec.app.ui.fragment.MaterialTabFragment

private val TAB_TITLES = arrayOf("    预告单    ", "    团队素材    ")

class MaterialViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    /**
     * 每次创建新的Fragment
     */
    override fun getItem(position: Int): Fragment {
        // Position 0 gets code 1 and position 1 gets code 2.
        return when (position) {
            0 -> MaterialTabFragment.newInstance(1)
            1 -> MaterialTabFragment.newInstance(2)
            else -> MaterialTabFragment.newInstance(3)
        }
    }

    override fun getCount() = TAB_TITLES.size
    override fun getPageTitle(position: Int): CharSequence? = TAB_TITLES[position]

    // 第一次显示可见时调用onResume(),onPause()
    // 之后的来回切换,只会调用setPrimaryItem( , , );
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }
}
