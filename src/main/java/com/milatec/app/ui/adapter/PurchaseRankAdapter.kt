package com.milatec.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.milatec.app.R
import com.milatec.app.ui.fragment.PurchaseFragment

/**
 * Tabs of the purchase rank: real-time, all-day and hot-push ranks, each a PurchaseFragment whose
 * index picks the rank. A page loads the first time it becomes the primary one.
 */
class PurchaseRankAdapter(var context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    val tabs = arrayOf("实时", "全天", "热推")

    // The rank type is the tab number: 1 real-time, 2 all-day, 3 hot-push.
    override fun getItem(position: Int): Fragment = PurchaseFragment.newInstance(position + 1)

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    /**
     * The tab's view: the plain title, and ll_select (the bold title) shown while selected.
     */
    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tab_purchase_rank, null)
        view.findViewById<TextView>(R.id.title).text = getPageTitle(position)
        view.findViewById<TextView>(R.id.tv_title).text = getPageTitle(position)
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val fragment = `object` as PurchaseFragment
        val view = fragment.view
        if (view == null) {
            // A new page's view is made when this update is committed (finishUpdate): load once it is there.
            container.post { if (fragment.view != null) fragment.lazyRefresh() }
            return
        }
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            fragment.lazyRefresh()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    fragment.lazyRefresh()
                }
            })
        }
    }
}
