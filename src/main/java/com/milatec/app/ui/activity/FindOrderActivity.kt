/*
 * Binds the order lookup pager to the tab strip. FindOrderViewPagerAdapter supplies the pages, and
 * setupWithViewPager builds the tabs from it.
 */
package com.milatec.app.ui.activity

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.FindOrderViewPagerAdapter
import kotlinx.android.synthetic.main.activity_find_order.*

/**
 * @类描述： 订单查询页首页
 */
class FindOrderActivity(override var content_layout_id: Int = R.layout.activity_find_order) :
    BaseActivity() {

    override fun initView() {
        super.initView()
        view_pager.adapter = FindOrderViewPagerAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(view_pager)
    }
}
