/*
 * Builds the header view for Commodity2Activity's product list. It inflates the header layout and
 * turns the pager into a square, looping, auto-scrolling carousel fed by the activity's adapter.
 * The activity supplies the adapter, the first-order flag and the upgrade URL, and gets the
 * upgrade row back in llUpgrade. Taps on that row are debounced through the timestamp shared in
 * ViewX. A tap then opens login when no token is held, or the web page at upgradeUrl otherwise.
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

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//轮播图 infiniteLoop
internal class HeaderViewFactory(val activity: Commodity2Activity) : () -> View {
    override fun invoke(): View {
        val view = activity.layoutInflater.inflate(R.layout.header_recycler_commodity, null)
        //--------------------升级页面端口
        with(view) {
            //顶部 viewPager
            val viewPager = findViewById<UltraViewPager>(R.id.view_pager)
            // Height equals screen width, so the carousel is square whatever the image sizes.
            viewPager.layoutParams = (viewPager.layoutParams as ViewGroup.LayoutParams).apply { height = commonX.screenWidth }
            findViewById<UltraViewPager>(R.id.view_pager)
                    .setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            findViewById<UltraViewPager>(R.id.view_pager).adapter = activity.ultraViewPagerAdapter
            findViewById<UltraViewPager>(R.id.view_pager).initIndicator()
            // Only the dot radius is converted from 3 dp to pixels; margin 23 and padding 10 are
            // passed as raw values.
            findViewById<UltraViewPager>(R.id.view_pager).indicator
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(Color.WHITE)
                    .setNormalColor(Color.GRAY)
                    .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
                    .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
                    .setMargin(0, 0, 0, 23)
                    .setIndicatorPadding(10).build()
            findViewById<UltraViewPager>(R.id.view_pager).setInfiniteLoop(true)
            // Pages advance every 5000 ms and wrap from last to first because of the infinite loop
            // set above.
            findViewById<UltraViewPager>(R.id.view_pager).setAutoScroll(5000)
            activity.llUpgrade = findViewById(R.id.ll_upgrade)
            findViewById<TextView>(R.id.tv_tag).text = if (activity.isFirstOrder) "预估支付" else "券后"
            findViewById<TextView>(R.id.tv_upgrade).paintFlags = findViewById<TextView>(R.id.tv_upgrade).paintFlags or Paint.UNDERLINE_TEXT_FLAG
            val llUpgrade = findViewById<LinearLayout>(R.id.ll_upgrade)
            llUpgrade
                    .onClick {
                        // ignore clicks within 500 ms of the previous one
                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            // ViewX.touchTime is shared, so a tap on any other view that records
                            // it also blocks this one: last tap at 1000 ms and this one at 1300 ms
                            // gives 300 < 500, and the tap is dropped.
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = llUpgrade.id
                            ViewX.touchTime = System.currentTimeMillis()
                            // An empty token sends the user to login with action "logout" instead
                            // of to the upgrade page.
                            if (NetSource.token.isEmpty()) {
                                activity.startActivity<LoginMainActivity>("action" to "logout")
                            } else {
                                activity.upgradeUrl?.let {
                                    // The URL is handed over through shared state, so it must be
                                    // set before the web activity starts; a null upgradeUrl makes
                                    // the tap do nothing.
                                    state.url = it
                                    activity.startActivity<CommonWebViewActivity>("from" to "升级团长")
                                }

                            }
                        }
                    }
        }
        return view
    }
}

// Commodity2Activity.headerView
internal fun Commodity2Activity.headerViewFactory(): View = HeaderViewFactory(this)()
