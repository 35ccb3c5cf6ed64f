/*
 * Builds the header for HomeTabFragment's list. It inflates the header layout, appends the
 * fragment item's children to menuList and shows them in a four-column staggered grid. It stores
 * the sort-bar widgets on the fragment and wires each sort control to set fragment.sort, then call
 * refreshSort and refresh2. The fragment owns all of this state and the header only writes into
 * it, so invoke needs fragment.item, menuList and function to be set first. Every sort click goes
 * through a 500 ms debounce kept in ViewX.touchTime.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.milatec.app.R
import com.milatec.app.ui.adapter.HomeMidMenuOtherAdapter

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HeaderView(val fragment:HomeTabFragment): ()->View{
    override fun invoke(): View {
        val headerView = fragment.layoutInflater.inflate(R.layout.header_view_home_fg, null)
        // This appends rather than replaces, so each call to invoke adds the children again on top
        // of what menuList already holds.
        fragment.menuList.addAll(fragment.item.children)
        headerView.findViewById<RecyclerView>(R.id.menu_view).let {
            it.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = HomeMidMenuOtherAdapter(fragment.activity,fragment.menuList,fragment.function)
        }
        fragment.textAll = headerView.findViewById<TextView>(R.id.text_all)
        fragment.textNew = headerView.findViewById<TextView>(R.id.text_new)
        fragment.textSalesCount = headerView.findViewById<TextView>(R.id.text_sales_count)
        fragment.textPrice = headerView.findViewById<TextView>(R.id.text_price)
        fragment.imagePrice = headerView.findViewById<ImageView>(R.id.image_price)
        fragment.textCommissionRate = headerView.findViewById<TextView>(R.id.text_commission_rate)
        headerView.findViewById<TextView>(R.id.text_all).onSingleClick {
            // Only a change of sort triggers a reload; tapping the option that is already active
            // does nothing.
            if (fragment.sort != ""){
                fragment.sort = ""
                fragment.refreshSort()
                fragment.refresh2()
            }
        }
        headerView.findViewById<TextView>(R.id.text_new).onSingleClick {
            if (fragment.sort != "1"){
                fragment.sort = "1"
                fragment.refreshSort()
                fragment.refresh2()
            }
        }
        headerView.findViewById<TextView>(R.id.text_sales_count).onSingleClick {
            if (fragment.sort != "2"){
                fragment.sort = "2"
                fragment.refreshSort()
                fragment.refresh2()
            }
        }
        headerView.findViewById<LinearLayout>(R.id.layout_price).onSingleClick {
            // Price toggles: any sort other than "6" becomes "6", and "6" becomes "5", so repeated
            // taps alternate between the two. Unlike the other controls, it reloads on every
            // accepted tap.
            fragment.sort = if (fragment.sort != "6"){
                "6"
            }else{
                "5"
            }
            fragment.refreshSort()
            fragment.refresh2()
        }
        headerView.findViewById<LinearLayout>(R.id.layout_commission_rate).onSingleClick {
            if (fragment.sort != "4"){
                fragment.sort = "4"
                fragment.refreshSort()
                fragment.refresh2()
            }
        }

        return headerView
    }

    // Click handler that ignores clicks coming within 500 ms of the previous one
    private fun View.onSingleClick(action: () -> Unit) {
        // ViewX.touchTime is also updated by HomeTabScrollToTopClick. A tap here 300 ms after a
        // scroll-to-top click gives 300 < 500 and is ignored.
        onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = this@onSingleClick.id
                ViewX.touchTime = System.currentTimeMillis()
                action()
            }
        }
    }
}
