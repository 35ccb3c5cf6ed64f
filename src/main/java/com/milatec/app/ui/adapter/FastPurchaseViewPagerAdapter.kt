/*
 * Feeds a ViewPager with fifteen tabs, five start hours for each of yesterday, today and tomorrow,
 * each page a FastPurchaseFragment built from its index. Tab titles are two lines, time over
 * status, and today's status comes from the current hour. getPageTitle also records in
 * currentPosition the today tab whose session is running. setPrimaryItem refreshes the shown
 * fragment once its view is laid out.
 */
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
import com.milatec.app.ui.fragment.FastPurchaseFragment

import java.util.Calendar

class FastPurchaseViewPagerAdapter(var context: Context, fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
    val tabs = arrayOf(
        "00:00\n昨日开抢",
        "10:00\n昨日开抢",
        "12:00\n昨日开抢",
        "15:00\n昨日开抢",
        "20:00\n昨日开抢",
        "00:00\n今日开抢",
        "10:00\n今日开抢",
        "12:00\n今日开抢",
        "15:00\n今日开抢",
        "20:00\n今日开抢",
        "00:00\n明日开抢",
        "10:00\n明日开抢",
        "12:00\n明日开抢",
        "15:00\n明日开抢",
        "20:00\n明日开抢"
    )
    /**
     * Updated only as a side effect of getPageTitle, so it is current only after titles have been
     * requested.
     */
    var currentPosition=0;
    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the
        // position.
        return FastPurchaseFragment.newInstance(position)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val now = Calendar.getInstance()
        val h = now.get(Calendar.AM_PM);
        // Converts to a 24-hour hour: at 3 PM, HOUR is 3 and AM_PM is 1, giving 15.
        val time = (if (h == 0) now[Calendar.HOUR] else (now[Calendar.HOUR] + 12))
        // status of today's session: not started yet, running, or already over
        var time2Replace=when (tabs[position].take(2).toInt()){
            0->if (time < 0) "即将开抢" else if (time > 9) "已开抢" else "快抢中"
            10->if (time < 10) "即将开抢" else if (time > 11) "已开抢" else "快抢中"
            12->if (time < 12) "即将开抢" else if (time > 14) "已开抢" else "快抢中"
            15->if (time < 15) "即将开抢" else if (time > 19) "已开抢" else "快抢中"
            20->if (time < 20) "即将开抢" else if (time > 23) "已开抢" else "快抢中"
            else->null
        }
        // Only today's tabs swap in the status; a null status gives an empty title.
        val title=if(tabs[position].contains("今日")){
            time2Replace?.let { tabs[position].replace("今日开抢",it) } ?: ""
        }else{
            tabs[position]
        }
        // If several running titles are built, the last one built wins.
        if(title.contains("快抢中")){
            currentPosition=position
        }
        return title
    }

    fun getTabView(position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_recycler_balance_detail, null)
        // getPageTitle is called twice here, and each call can update currentPosition.
        view.findViewById<TextView>(R.id.time).text = getPageTitle(position)!!.lines()[0]
        view.findViewById<TextView>(R.id.status).text = getPageTitle(position)!!.lines()[1]
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        val fragment = `object` as FastPurchaseFragment
        fragment.view?.apply {
            // A one-shot listener removes itself before refreshing, so waiting for layout triggers
            // only one refresh.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                fragment.lazyRefresh()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        i: Int,
                        i1: Int,
                        i2: Int,
                        i3: Int,
                        i4: Int,
                        i5: Int,
                        i6: Int,
                        i7: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        `object`.lazyRefresh()
                    }
                })
            }
        } ?: container.post {
            // A new page's view is made when this update is committed (finishUpdate): load once it is there.
            if (fragment.view != null) fragment.lazyRefresh()
        }
    }
}
