/*
 * Pages one NinePostFragment per entry of tabs, and each page's title is its tab label. When the
 * pager makes a page primary, its fragment's lazyRefresh runs at once if its view is already laid
 * out. Otherwise the refresh waits for the view's next layout pass, through a listener that
 * removes itself.
 */
package com.milatec.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.milatec.app.ui.fragment.NinePostFragment

/**
 * nine帖子的adapter
 */

class NinePostAdapter(var context: Context, fm: FragmentManager?) :
    FragmentStatePagerAdapter(fm!!) {
    val tabs = arrayOf("精选", "居家百货", "美食", "服饰", "配饰", "美妆", "内衣", "母婴", "箱包", "数码配件", "文娱车品")
    var currentPosition: Int = 0

    override fun getCount(): Int = tabs.size

    /**
     * Page 0 gets -1L and every other page gets its own index, so position 3 creates the fragment
     * with 3L.
     */
    override fun getItem(position: Int): Fragment = NinePostFragment.newInstance(if (position != 0) position.toLong() else -1L)

    override fun getPageTitle(position: Int): CharSequence? = tabs[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // The cast holds because getItem only creates NinePostFragment pages.
        val fragment = obj as NinePostFragment
        val view: View? = fragment.view
        // If the fragment has no view yet, no refresh happens for this call.
        view?.let {
            // The view must be laid out with no pending layout request before the refresh can run
            // right away.
            if (ViewCompat.isLaidOut(it) && !it.isLayoutRequested) {
                fragment.lazyRefresh()
            } else {
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first makes it refresh only once, on the first
                        // layout change after it was added.
                        v.removeOnLayoutChangeListener(this)
                        (obj as NinePostFragment).lazyRefresh()
                    }
                })
            }
        }
    }

}
