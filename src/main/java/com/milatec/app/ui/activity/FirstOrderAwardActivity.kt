/*
 * Shows a page with a tabbed pager and buttons that open a course screen or send the user to one
 * of two product pages in an external shopping app. initView wires the pager to the tabs and
 * styles the headers as selection changes. initEvent attaches click handlers throttled through the
 * shared ViewX touch timestamp. The shop buttons go through selfBuy, which checks login and app
 * presence before firing a deep-link intent.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.adapter.FirstOrderViewPagerAdapter

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_first_order_award.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * @description: 首单返现
 */
class FirstOrderAwardActivity(
    override var content_layout_id: Int = R.layout.activity_first_order_award
) : BaseActivity() {


    /**
     * Product page opened by tv_shop1; url2 is opened by tv_shop2, and selfBuy wraps each into a
     * deep link.
     */
    val url1 = "https://detail.tmall.com/item.htm?id=588459822182"
    val url2 = "https://detail.tmall.com/item.htm?id=546011914384"


    override fun initData() {
        super.initData()
    }

    /**
     * Created on first access in initView; besides paging, it builds each tab's custom header view
     * through getTabView.
     */
    private val firstOrderViewPagerAdapter by lazy {
        FirstOrderViewPagerAdapter(
            this,
            supportFragmentManager
        )
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)

        tv_step.text = Html.fromHtml("第一步：点击下方按钮领取首单红包，若无法领取请更换淘宝号后再试(<font color=red>此步禁拍!</font>)")
        view_pager.adapter = firstOrderViewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        // Custom views are assigned after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (i in 0 until tab_layout.tabCount) {
            tab_layout.getTabAt(i)?.customView = firstOrderViewPagerAdapter.getTabView(i)
        }

        // A selected tab shows only its image and other tabs show only their text; reselection
        // repeats the selected styling, so a tab that is already current still gets it.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(p0: TabLayout.Tab?) {
                p0?.customView?.run {
                    findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView?.run {
                    findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_title).visibility = View.GONE
                }
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.customView?.run {
                    findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_title).visibility = View.VISIBLE
                }
            }

        })

        // Whether this fires onTabSelected or onTabReselected, tab 0 ends up image-only, which
        // gives the starting highlight.
        tab_layout.getTabAt(0)?.select()

    }

    override fun initEvent() {
        super.initEvent()
        // Each click is ignored if it comes within 500 ms of the last recorded touch
        tv_course.onClick {
            // ViewX.touchTime is shared, so a recent tap on another view that updated it also
            // blocks this one; for example, tapping tv_shop1 and then tv_course 300 ms later does
            // nothing.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = tv_course.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<FirstCourseActivity>()
            }
        }
        tv_shop1.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = tv_shop1.id
                ViewX.touchTime = System.currentTimeMillis()
                selfBuy(url1)

            }
        }
        tv_shop2.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = tv_shop2.id
                ViewX.touchTime = System.currentTimeMillis()
                selfBuy(url2)
            }
        }


    }

    /**
     * A missing token sends the user to LoginMainActivity with action "logout" first; a missing
     * app shows a toast; only then is the deep link launched.
     */
    fun selfBuy(url: String) {


        if (NetSource.token.isEmpty()) {
            startActivity<LoginMainActivity>("action" to "logout")
            return
        }
        if (!isPkgInstalled(this, "com.taobao.taobao")) {
            ToastUtil.toast("您还没有安装淘宝", this)
            return
        }
        // The product URL is the h5Url query value, so it is percent-encoded ("://" becomes
        // "%3A%2F%2F", "?" becomes "%3F", "=" becomes "%3D") and is not parsed as part of the
        // outer link.
        gotoShop(
            this,
            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=${URLEncoder.encode(
                url
            )}"
        )
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; the catch turns that into
     * null, so the result is false rather than a crash.
     */
    private fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var packageInfo = try {
            context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }

    /**
     * Any failure to start the VIEW intent, such as no app handling the link, is caught and only
     * printed, so the tap then does nothing visible.
     */
    private fun gotoShop(activity: Activity, url: String) {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url);
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
