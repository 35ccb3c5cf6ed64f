/*
 * Builds the home fragment's header view on each call by inflating the layout, setting up a
 * looping, auto-scrolling image pager with its indicator, and storing header subviews on the
 * fragment so the fragment can update them later. Taps on three text views share a 500 ms debounce
 * through ViewX's static touch time. Depending on the token and profile state, those taps open the
 * login screen, an authorization dialog or a web page. A horizontal two-row menu grid drives a
 * progress bar from its scroll position, and two vertical lists receive the fragment's banner
 * adapters, so those adapters must exist before invoke runs.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.NoScrollLinearLayoutManger
import com.milatec.app.ui.widget.TaobaoAuthDialog
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.android.synthetic.main.header_view_home_fg_one.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implemented as a no-argument function returning a View, so it can be handed over as a plain view
 * supplier; every call inflates a new header.
 */
internal class HeaderViewFactory(private val fragment: HomeTabOneFragment):()->View{
    override fun invoke():View {
        val headerView = fragment.layoutInflater.inflate(R.layout.header_view_home_fg_one, null)
        headerView.view_pager.scrollMode = UltraViewPager.ScrollMode.HORIZONTAL
        headerView.view_pager.adapter = fragment.ultraViewPagerAdapter
        //内置indicator初始化
        headerView.view_pager.initIndicator()
        //设置indicator样式
        headerView.view_pager.indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(Color.WHITE)
            .setNormalColor(Color.GRAY)
            .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, headerView.view_pager.resources.displayMetrics).toInt())
            .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            .setMargin(0,0,0,fragment.requireActivity().dip(15))
            .setIndicatorPadding(fragment.requireActivity().dip(5)).build()
        //设置页面切换
        headerView.view_pager.setOnPageChangeListener(HeaderPageChangeListener(headerView,fragment))
        //循环轮播
        headerView.view_pager.setInfiniteLoop(true)
        // The pager advances to the next page every 5000 ms, wrapping around because infinite loop
        // is on.
        headerView.view_pager.setAutoScroll(5000)
        // These assignments overwrite any references kept from an earlier header, so the fragment
        // always points at the most recently inflated one.
        fragment.viewPager = headerView.findViewById(R.id.view_pager)
        fragment.bottomCircleRectange = headerView.findViewById(R.id.bottom)
        fragment.pgMenu = headerView.findViewById(R.id.pg_menu)
        fragment.llPg = headerView.findViewById(R.id.ll_pg)
        fragment.llP2 = headerView.findViewById(R.id.ll_p2)
        fragment.llGuide = headerView.findViewById(R.id.ll_guide)
        fragment.tvAuth = headerView.findViewById(R.id.tv_auth)
        fragment.tvLogin = headerView.findViewById(R.id.tv_login)
        fragment.tvStudy = headerView.findViewById(R.id.tv_study)
        fragment.menuListView = headerView.findViewById(R.id.menu_view)
        fragment.tvAuth?.let { authView ->
            authView.onClick {
                // Taps within 500 ms of the last accepted touch are dropped. For example, a tap at
                // 1200 ms after a touch at 1000 ms gives 200 and is ignored. Only accepted taps
                // move ViewX.touchTime forward, so the debounce is shared with any other view
                // using ViewX.
                if(System.currentTimeMillis()-ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
                    ViewX.touchViewId = authView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // An empty token opens login. A logged-in user whose relation_id is zero or
                    // negative gets the auth dialog, and anyone else gets no action.
                    if(NetSource.token.isEmpty())fragment.startActivity<LoginMainActivity>()
                    else if(state.userProfileData.profile.relation_id<=0) TaobaoAuthDialog.show(fragment.requireActivity())
                }
            }
        }
        // Consuming every touch keeps the user from moving the progress bar, so it only reflects
        // the menu's scroll position.
        fragment.pgMenu?.setOnTouchListener { _, _ ->
            true
        }
        fragment.tvLogin?.let { loginView ->
            loginView.onClick {
                if(System.currentTimeMillis()-ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
                    ViewX.touchViewId = loginView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    if(NetSource.token.isEmpty())fragment.startActivity<LoginMainActivity>()
                    else if(state.userProfileData.profile.ws_status!=1L){
                        // The target page travels through state.url rather than the intent, so it
                        // is written before the activity starts. The activity opens only when
                        // ws_status is not 1.
                        state.url = state.meData.yfd_url
                        fragment.startActivity<CommonWebViewActivity>("from" to "")
                    }
                }
            }
        }
        fragment.tvStudy?.let { studyView ->
            studyView.onClick {
                if(System.currentTimeMillis()-ViewX.touchTime>=500){
                    NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
                    ViewX.touchViewId = studyView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // Unlike the other two taps, this one has no token check and also opens for
                    // logged-out users.
                    state.url = "${NetSource.API_HOST_URL}spa/course/index.html"
                    fragment.startActivity<CommonWebViewActivity>("from" to "")
                }
            }
        }

        val menuView = headerView.findViewById<RecyclerView>(R.id.menu_view)
        val manager = GridLayoutManager(fragment.activity, 2)
        manager.orientation = RecyclerView.HORIZONTAL
        menuView.layoutManager = manager
        menuView.adapter = fragment.menuAdapter
        menuView.clearOnScrollListeners()
        menuView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // SETTLING is not stored, so a fling that follows a drag keeps the flag at
                // DRAGGING and keeps updating the bar until IDLE arrives.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE)
                    fragment.scrollFlag = newState
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With 10 or fewer menu items the bar is never updated. Scrolls that do not come
                // from a drag are also skipped.
                if(fragment.menuList.size>10) {
                    if (fragment.scrollFlag == null || fragment.scrollFlag!! != RecyclerView.SCROLL_STATE_DRAGGING) return
                    val horizontalRange = recyclerView.computeHorizontalScrollRange().coerceAtLeast(0)
                    val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                    val horizontalExtent = recyclerView.computeHorizontalScrollExtent()
                    var percentage = 0f
                    // Progress is offset divided by the scrollable distance. For example, range
                    // 2000, extent 800 and offset 600 give 600/1200 = 0.5, so progress is 50. When
                    // the content fits (range not above extent), percentage stays 0 and no
                    // division by zero occurs.
                    if (horizontalRange > horizontalExtent)
                        percentage = (horizontalOffset * 1.0 / (horizontalRange - horizontalExtent)).toFloat()
                    fragment.pgMenu?.progress = (percentage*100).toInt()
                }
            }
        })

        headerView.list_view_p1.layoutManager = NoScrollLinearLayoutManger(fragment.activity).apply {
            this.orientation = RecyclerView.VERTICAL
        }
        headerView.list_view_p1.adapter = fragment.bannerAdapter
        // The second list gets its own layout manager instance, because a RecyclerView cannot
        // share one with another list.
        headerView.list_view_p2.layoutManager = NoScrollLinearLayoutManger(fragment.activity).apply {
            this.orientation = RecyclerView.VERTICAL
        }
        headerView.list_view_p2.adapter = fragment.bannerAdapterP2

        return headerView
    }
}
