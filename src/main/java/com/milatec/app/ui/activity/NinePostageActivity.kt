/*
 * Shows a tabbed ViewPager backed by NinePostAdapter, logs a channel event, and opens on the tab
 * that the adapter reports as its current position.
 */
package com.milatec.app.ui.activity

import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.NinePostAdapter

//九块九包邮
class NinePostageActivity(override var content_layout_id: Int = R.layout.activity_nine_postage) : BaseActivity() {

    /**
     * Created on first use in initView, and this one instance serves both the pager and the choice
     * of the initial tab.
     */
    val fastPurchaseViewPagerAdapter: NinePostAdapter by lazy {
        NinePostAdapter(this, supportFragmentManager)
    }
    override fun initView() {
        super.initView()
        pushEvent("Channel_9.9")
        setStatusBar(true)

        findViewById<ViewPager>(R.id.view_pager).adapter = fastPurchaseViewPagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.view_pager))
        // All three callbacks are empty, so tab changes are handled only through
        // setupWithViewPager.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })
        // getTabAt returns null for an out-of-range position, and the ?. call then skips select,
        // so the default tab stays selected.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(fastPurchaseViewPagerAdapter.currentPosition)?.select()
    }
}
