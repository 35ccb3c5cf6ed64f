package com.milatec.app.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.milatec.app.R

/**
 * The material pages of a product detail: "社群素材" (the group material, RecommandMaterialFragment)
 * and "朋友圈素材" (the Moments material, RecommandSnsFragment). The host passes the titles it
 * shows, one page per title, in that order.
 */
class MaterialViewPagerAdapter(fm: FragmentManager, private val tabs: Array<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> RecommandMaterialFragment.newInstance()
        else -> RecommandSnsFragment.newInstance()
    }

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    fun getTabView(position: Int, context: Context): View {
        val tabView = LayoutInflater.from(context).inflate(R.layout.item_view_tab_push, null)
        tabView.findViewById<TextView>(R.id.title_tv).text = tabs[position]
        return tabView
    }
}
