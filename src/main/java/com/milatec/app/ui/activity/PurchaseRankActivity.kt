/*
 * Builds a ranking screen whose ViewPager pages come from PurchaseRankAdapter and whose TabLayout
 * tabs use custom views made by that adapter. A tab in the selected state shows its ll_select view
 * with a bold title hidden, while unselected tabs show a normal-weight title instead. Selecting
 * tabs 0, 1 or 2 also logs a channel event. The adapter must be attached before setupWithViewPager
 * so the tabs exist, and the listener is added before the final select() so the starting tab gets
 * its selected look.
 */
package com.milatec.app.ui.activity

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.PurchaseRankAdapter
import kotlinx.android.synthetic.main.activity_purchase_rank.*
import sen.yuan.magic.magic_core.commonX

class PurchaseRankActivity(override var content_layout_id: Int = R.layout.activity_purchase_rank) : BaseActivity() {
    /**
     * Starting tab index from the launching intent, read lazily once initView runs; it defaults to
     * 0.
     */
    val position by lazy { intent.getIntExtra("position", 0) }
    override fun initView() {
        super.initView()
        setStatusBar(true)
        view_pager.adapter = fastPurchaseViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        // Fits three tabs across the screen: with a 1080 px screen each custom tab is (1080 - 20)
        // / 3 = 353 px wide. The width is left alone when the view has no layout params.
        for (i in 0 until tab_layout.tabCount)
            tab_layout.getTabAt(i)?.customView = fastPurchaseViewPagerAdapter.getTabView(i).apply {
                layoutParams?.apply {
                    width =
                        (commonX.screenWidth - 20) / 3
                }
            }
        // Reselecting a tab applies the same styling as selecting it but logs no event.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                p0.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                p0.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                p0.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.GONE
                p0.customView!!.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0!!.customView!!.findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                p0.customView!!.findViewById<LinearLayout>(R.id.ll_select).visibility = View.VISIBLE
                p0.customView!!.findViewById<TextView>(R.id.title).visibility = View.GONE
               // Any tab position above 2 gets styling only, with no event.
               when(p0.position){
                   0 ->pushEvent("Channel_shishi")
                   1 ->pushEvent("Channel_quantian")
                   2 ->pushEvent("Channel_retui")
               }
            }
        })
        // Tab 0 is already selected after setupWithViewPager. So position 0 goes through
        // onTabReselected and logs nothing, while any other index fires onTabSelected for itself
        // and onTabUnselected for tab 0.
        tab_layout.getTabAt(position)?.select()
    }

    val  fastPurchaseViewPagerAdapter: PurchaseRankAdapter by lazy {
        PurchaseRankAdapter(this,supportFragmentManager)
    }

}
