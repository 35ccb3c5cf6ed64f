/*
 * Builds the sort header for PddHomeTabFragment. It inflates the layout, copies the item's
 * children into menuList, hands the sort views to the fragment and wires four sort controls. Each
 * control is debounced through the shared ViewX.touchTime, so a tap within 500 ms of the last
 * recorded tap on any such view is ignored. An accepted tap sets fragment.sort, then calls
 * refreshSort and refresh2 in that order.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.milatec.app.R

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class PddHomeTabFragmentHeaderView(private val fragment: PddHomeTabFragment) : () -> View{
    override fun invoke(): View {
        val headerView = fragment.layoutInflater.inflate(R.layout.header_view_pdd_home_fg, null)
        fragment.menuList.addAll(fragment.item.children)
        fragment.textAll = headerView.findViewById<TextView>(R.id.text_all)
        fragment.textSalesCount = headerView.findViewById<TextView>(R.id.text_sales_count)
        fragment.textPrice = headerView.findViewById<TextView>(R.id.text_price)
        fragment.imagePrice = headerView.findViewById<ImageView>(R.id.image_price)
        fragment.textCommissionRate = headerView.findViewById<TextView>(R.id.text_commission_rate)
        val textAllView = headerView.findViewById<TextView>(R.id.text_all)
        textAllView.onClick {
            // Example: a tap 300 ms after the last recorded one fails this check and does nothing,
            // while a tap at 500 ms passes and resets touchTime.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = textAllView.id
                ViewX.touchTime = System.currentTimeMillis()
                // Sort codes set by this header are 0 here, 1 for sales count, 3 or 4 for price
                // and 2 for commission rate.
                fragment.sort = "0"
                fragment.refreshSort()
                fragment.refresh2.invoke()

            }
        }
        val salesCountView = headerView.findViewById<TextView>(R.id.text_sales_count)
        salesCountView.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = salesCountView.id
                ViewX.touchTime = System.currentTimeMillis()
                fragment.sort = "1"
                fragment.refreshSort()
                fragment.refresh2.invoke()

            }
        }

        val priceLayout = headerView.findViewById<LinearLayout>(R.id.layout_price)
        priceLayout.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = priceLayout.id
                ViewX.touchTime = System.currentTimeMillis()

                // Price toggles: from 3 a tap gives 4, and from any other code (0, 1, 2 or 4) it
                // gives 3, so repeated taps alternate 3, 4, 3.
                fragment.sort = if(fragment.sort == "3"){
                    "4"
                }else{
                    "3"
                }
                fragment.refreshSort()
                fragment.refresh2.invoke()
            }
        }

        val commissionRateLayout = headerView.findViewById<LinearLayout>(R.id.layout_commission_rate)
        commissionRateLayout.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = commissionRateLayout.id
                ViewX.touchTime = System.currentTimeMillis()
                // Unlike the other controls, commission only stamps the debounce when sort is
                // already 2, so a repeat tap triggers no refresh.
                if(!"2".equals(fragment.sort)) {
                    fragment.sort = "2"
                    fragment.refreshSort()
                    fragment.refresh2.invoke()
                }
            }
        }

        return headerView
    }
}
