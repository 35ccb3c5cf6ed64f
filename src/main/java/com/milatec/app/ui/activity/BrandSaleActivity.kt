/*
 * Hosts a brand sale screen: a tab strip bound to a view pager whose pages come from a lazily
 * built adapter. Opening it pushes a channel event and sets the status bar.
 */
package com.milatec.app.ui.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.BrandViewPagerAadpter

class BrandSaleActivity(override var content_layout_id:Int = R.layout.activity_brand_sale) : BaseActivity(){
    override fun initView() {
        super.initView()

        pushEvent("Channel_pinpai")
        setStatusBar(true)
        findViewById<ViewPager>(R.id.view_pager).adapter = fastPurchaseViewPagerAdapter
        // Keeps two pages on each side of the current one alive instead of recreating them.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        // Opens on the adapter's current position; the safe call skips selection when no tab
        // exists at that index.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()

    }

    val fastPurchaseViewPagerAdapter: BrandViewPagerAadpter by lazy {
        BrandViewPagerAadpter(this, supportFragmentManager)
    }
}
