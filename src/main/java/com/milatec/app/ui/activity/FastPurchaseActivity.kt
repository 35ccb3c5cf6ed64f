/*
 * Shows a tabbed pager whose pages come from FastPurchaseViewPagerAdapter, reusing the order
 * lookup layout. After the tabs are bound to the pager, each tab gets a custom view built by the
 * adapter. A listener then restyles the time and status labels inside those views as the selection
 * changes. The tab at the adapter's currentPosition is selected last.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.FastPurchaseViewPagerAdapter
import kotlinx.android.synthetic.main.activity_find_order.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.textColor

class FastPurchaseActivity(override var content_layout_id: Int = R.layout.activity_find_order) :
    BaseActivity() {

    /**
     * A single lazily built instance feeds both the pager and the tab custom views.
     */
    val fastPurchaseViewPagerAdapter by lazy { FastPurchaseViewPagerAdapter(this, supportFragmentManager) }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = fastPurchaseViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)

        // This loop must follow setupWithViewPager, which rebuilds the tab list from the adapter
        // and would drop any custom views set earlier.
        for (i in 0 until tab_layout.tabCount) {
            val tab = tab_layout.getTabAt(i)
            if (tab != null) {
                tab.customView = fastPurchaseViewPagerAdapter.getTabView(i)
            }
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Mirrors onTabSelected. The status label gets a white rounded background and dimmed
            // text, while the time text turns transparent.
            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0!!.customView!!.findViewById<TextView>(R.id.time).setTextColorResource(R.color.transparent)
                p0.customView!!.findViewById<TextView>(R.id.status).setTextColorResource(R.color.primary_text_disabled_material_light)
                p0.customView!!.findViewById<TextView>(R.id.status).backgroundResource = R.drawable.background_button_white_circle_corner
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                // Unselected tabs show both labels in semi-transparent white and drop the status
                // background.
                p0!!.customView!!.findViewById<TextView>(R.id.time).textColor = Color.parseColor("#aaffffff")
                p0.customView!!.findViewById<TextView>(R.id.status).textColor = Color.parseColor("#aaffffff")
                p0.customView!!.findViewById<TextView>(R.id.status).background = null
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0!!.customView!!.findViewById<TextView>(R.id.time).setTextColorResource(R.color.transparent)
                p0.customView!!.findViewById<TextView>(R.id.status).setTextColorResource(R.color.primary_text_disabled_material_light)
                p0.customView!!.findViewById<TextView>(R.id.status).backgroundResource = R.drawable.background_button_white_circle_corner
            }
        })
        // This runs after the listener is registered, so it styles the starting tab. If that tab
        // is already selected, the reselected callback applies the same styling.
        tab_layout.getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }
}
