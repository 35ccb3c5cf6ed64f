package com.milatec.app.ui.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.milatec.app.R
import com.milatec.app.actions.ActionNoticeOpened
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.NoticesViewPagerAdapter
import com.milatec.app.ui.fragment.NoticesFragment

import kotlinx.android.synthetic.main.activity_notices.*

import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * @类描述： 消息通知页（系统通知 / 团队通知）
 * The "notice_type" extra (0 system, 1 team) picks the tab shown first; each tab loads its list
 * the first time it is shown.
 */
class NoticesActivity(override var content_layout_id: Int = R.layout.activity_notices) : BaseActivity() {

    override fun initView() {
        super.initView()
        view_pager.adapter = NoticesViewPagerAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                noticesAt(position)?.lazyRefresh()
            }
        })
        view_pager.currentItem = intent.getIntExtra("notice_type", 0).coerceIn(0, 1)
        // The pager makes its fragments in its first layout; the tab shown first loads after it.
        view_pager.post { noticesAt(view_pager.currentItem)?.lazyRefresh() }
        // Opening the list reads every notice: the unread count drops to zero and the badges
        // follow.
        state.notices.number = 0
        MagicBus.post(ActionNoticeOpened())
    }

    /**
     * The fragment of a tab, once the pager has made it (FragmentPagerAdapter tags).
     */
    private fun noticesAt(position: Int): NoticesFragment? {
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag("android:switcher:${view_pager.id}:$position")
        return fragment as? NoticesFragment
    }
}
