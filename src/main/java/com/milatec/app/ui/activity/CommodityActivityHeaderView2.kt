/*
 * Builds the product header: it inflates the layout, makes the image carousel square to the screen
 * width and wires it to the activity's adapter. The carousel gets a dot indicator, infinite
 * looping and timed auto-scroll. It also stores the upgrade row on the activity, sets the price
 * tag label and makes the row open login or an upgrade web page. createHeaderView runs it once and
 * returns the view.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.tmall.ultraviewpager.UltraViewPager

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class CommodityActivityHeaderView2(private val activity: CommodityActivity) : () -> View {
    override fun invoke(): View {
        val headerView = activity.layoutInflater.inflate(R.layout.header_recycler_commodity, null)
        headerView.findViewById<UltraViewPager>(R.id.view_pager).apply {
            // Setting the height to screen width makes the pager square; on a 1080 px wide screen
            // it is 1080 px tall.
            val lp: ViewGroup.LayoutParams = layoutParams as ViewGroup.LayoutParams
            lp.height = commonX.screenWidth
            layoutParams = lp
        }

        headerView.findViewById<UltraViewPager>(R.id.view_pager).setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        headerView.findViewById<UltraViewPager>(R.id.view_pager).setAdapter(activity.ultraViewPagerAdapter)
        headerView.findViewById<UltraViewPager>(R.id.view_pager).initIndicator()

        // The 3 dp radius is converted to pixels (at density 3.0 that is 9 px), while the margin
        // 23 and padding 10 are passed as raw numbers.
        headerView.findViewById<UltraViewPager>(R.id.view_pager).getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(Color.WHITE).setNormalColor(Color.GRAY)
            .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, headerView.getResources().displayMetrics).toInt()).setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).setMargin(
                0, 0, 0, 23
            ).setIndicatorPadding(10).build()

        headerView.findViewById<UltraViewPager>(R.id.view_pager).setInfiniteLoop(true)
        // 5000 ms between automatic page turns.
        headerView.findViewById<UltraViewPager>(R.id.view_pager).setAutoScroll(5000)

        activity.llUpgrade = headerView.findViewById(R.id.ll_upgrade)
        // The tag reads 预估支付 for a first order and 券后 otherwise.
        headerView.findViewById<TextView>(R.id.tv_tag).text = if (activity.isFirstOrder) "预估支付" else "券后"
        headerView.findViewById<TextView>(R.id.tv_upgrade).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG//给文字添加下划线
        }
        headerView.findViewById<LinearLayout>(R.id.ll_upgrade).apply {
            onClick {
                // Clicks are debounced through the shared ViewX.touchTime, which any view may
                // update. A click at t=1000 followed by one at t=1300 is ignored, because 300 <
                // 500.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()

                    // Without a token the user is sent to login. Otherwise the upgrade URL is
                    // stored in state.url for the web view to read, and a null upgradeUrl makes
                    // the click do nothing.
                    if (NetSource.token.isEmpty()) {
                        activity.startActivity<LoginMainActivity>()
                    } else {
                        activity.upgradeUrl?.let {
                            state.url = it
                            activity.startActivity<CommonWebViewActivity>("from" to "升级团长")
                        }
                    }
                }
            }
        }
        return headerView
    }
}

// CommodityActivity.headerView
internal fun createHeaderView(activity: CommodityActivity): View = CommodityActivityHeaderView2(activity)()
