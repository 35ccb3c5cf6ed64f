/*
 * Feeds a ViewPager with one MyTeamsFragment per tab title, and each fragment gets its page index.
 * Whenever a page becomes the primary one, it calls that fragment's lazyRefresh. If the page's
 * view has not finished layout yet, the call waits for the next layout pass.
 */
package com.milatec.app.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milatec.app.ui.fragment.MyTeamsFragment

/**
 * The page count and titles come from tabs, which by default has two entries, while getItem uses
 * only the position.
 */
class MyTeamsViewPagerAdapter(
        fm: FragmentManager,
        val tabs: List<String> = mutableListOf("A级", "团队")
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    override fun getItem(position: Int): Fragment {
        return MyTeamsFragment.newInstance(position)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)

        // The cast holds because getItem only ever creates MyTeamsFragment; a fragment whose view
        // is not yet created is skipped.
        val fl = (obj as MyTeamsFragment).view

        if (fl != null) {
            // Refresh once the fragment's view has been laid out
            if (!ViewCompat.isLaidOut(fl) || fl.isLayoutRequested) {
                fl.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener removes itself first, so each deferral refreshes once
                        // rather than on every later layout change.
                        v.removeOnLayoutChangeListener(this)
                        obj.lazyRefresh()
                    }
                })
            } else {
                obj.lazyRefresh()
            }
        }
    }
}
