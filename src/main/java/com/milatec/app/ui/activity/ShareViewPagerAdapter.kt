/*
 * Supplies the two pages of a share pager: position 0 builds a WxGroupFragment and any other
 * position a FriendFragment, both from the same searchType, goods_id and search_id. Page count and
 * titles come from the tabs list, and getTabView inflates a custom tab view showing the same
 * title.
 */
package com.milatec.app.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.milatec.app.R
import com.milatec.app.ui.fragment.FriendFragment
import com.milatec.app.ui.fragment.WxGroupFragment

/**
 * fm is non-null-asserted, so passing null throws a NullPointerException on construction.
 */
class ShareViewPagerAdapter(fm: FragmentManager?, val searchType:Int, val goods_id: String, val search_id:String) : FragmentStatePagerAdapter(fm!!) {
    val tabs = mutableListOf<String>("推到微信群", "推到朋友圈")

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * With getCount returning 2, the else branch is only reached at position 1.
     */
    override fun getItem(position: Int): Fragment= when (position) {
        0 -> WxGroupFragment.newInstance(searchType,goods_id,search_id)
        else -> FriendFragment.newInstance(searchType,goods_id,search_id)
    }

    override fun getCount() = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    fun getTabView(position: Int, context: Context): View {
        // Inflated without a parent, so the caller must attach the returned view itself.
        val tabView = LayoutInflater.from(context).inflate(R.layout.item_view_tab_push, null)
        tabView.findViewById<TextView>(R.id.title_tv).text = tabs[position]
        return tabView
    }
}
