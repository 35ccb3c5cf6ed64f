/*
 * Builds the header view for the commodity list: an auto-scrolling carousel, an upgrade entry and
 * a shop summary block. invoke inflates the layout and configures the UltraViewPager with the
 * activity's adapter. It then hands several child views back to the activity by assigning its
 * fields, so the activity can fill them later. The upgrade click sends the user either to login or
 * to the activity's upgrade URL in a web view, sharing the ViewX debounce with other click
 * handlers.
 */
package com.milatec.app.ui.pdd.activity

import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.android.synthetic.main.header_recycler_commodity.view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// PddCommodityHeaderView implements (() -> View) so pass a lambda-like object directly
internal class PddCommodityHeaderView(private val activity:PddCommodityActivity): () -> View {


    /**
     * Each call inflates a fresh view and reassigns the activity's view fields to it, so a second
     * call leaves the activity pointing at the newest header.
     */
    override fun invoke(): View {
        val view= activity.layoutInflater.inflate(R.layout.header_recycler_commodity,null)

        //轮播图宽高相等
        view.view_pager.layoutParams.apply {
            height=commonX.screenWidth
        }.also { view.view_pager.layoutParams=it }
        view.view_pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        view.view_pager.adapter = activity.ultraViewPagerAdapter

        //创建indicator
        view.view_pager.initIndicator()
        //设置样式
        view.view_pager.indicator.apply {
            setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            setFocusColor(Color.WHITE)
            setNormalColor(Color.GRAY)
            // A radius of 3 dp is converted to pixels for the current density, for example 9 px at
            // a density of 3.0.
            setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, view.resources.displayMetrics).toInt())
            setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            setMargin(0, 0, 0, 23)
            setIndicatorPadding(10)
        }.build()
        view.view_pager.setInfiniteLoop(true)
        // Pages advance every 5000 ms, and the infinite loop lets the carousel wrap from the last
        // page to the first.
        view.view_pager.setAutoScroll(5000)

        //升级团长
        activity.llUpgrade=view.ll_upgrade
        view.tv_upgrade.paintFlags =
                view.tv_upgrade.paintFlags or
                        Paint.UNDERLINE_TEXT_FLAG// 下划线

        //店铺视图
        view.layout_shop.visibility=View.VISIBLE
        view.text_platform.setImageResource(R.mipmap.icon_product_pinduoduo)//拼多多平台图标
        view.text_platform2.setImageResource(R.mipmap.icon_product_pinduoduo)//拼多多平台图标
        activity.imageShop= view.image_shop
        activity.textShopName = view.text_shop_name
        activity.textScoreDesc = view.text_score_desc
        activity.levelServ = view.text_score_serv
        activity.textScorePost = view.text_score_post
        view.layout_title_product_detail.visibility=View.VISIBLE
        view.level_desc.visibility=View.GONE
        view.level_serv.visibility=View.GONE
        view.level_post.visibility=View.GONE


        view.ll_upgrade.onClick {
            //defended against fast click
            if (System.currentTimeMillis() - ViewX.touchTime < 500) return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.ll_upgrade.id
            ViewX.touchTime = System.currentTimeMillis()

            //具体逻辑
            if (NetSource.token.isEmpty()){
                // An empty token counts as logged out, so the user is sent to login instead of the
                // upgrade page.
                activity.startActivity<LoginMainActivity>()
            }else {
                // If upgradeUrl is still null the click does nothing; the URL is passed through
                // the shared state object, not as an intent extra.
                activity.upgradeUrl?.also { upgradeUrl ->
                    state.url = upgradeUrl
                    activity.startActivity<CommonWebViewActivity>(
                            "from" to "升级团长")
                }
            }

        }

        return view
    }


}
