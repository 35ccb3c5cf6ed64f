/*
 * Shows one brand's products in a three-column staggered grid, under a header built from the brand
 * held in shared state. initView sets up the pull-to-refresh layout and the adapter, then calls
 * refresh. refresh fetches the brand's items on an IO thread and replaces the list and adapter
 * contents on the main thread. A response that arrives after another activity has become current
 * is turned into an error and dropped without a toast. initEvent adds a scroll listener that shows
 * a return-to-top control, plus a debounced click on that control that jumps back to the first
 * item.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.BrandDetailAdapter
import com.milatec.app.util.GlideUtil
import com.milatec.app.util.StringUtil

import kotlinx.android.synthetic.main.activity_brand_detail.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 品牌详情
 */
class BrandDetailActivity(override var content_layout_id: Int = R.layout.activity_brand_detail) : BaseActivity() {

    /**
     * Read once, on first access. If the intent has no "brandId" extra this is 0, and 0 is still
     * sent to the API.
     */
    val brandId: Long by lazy { intent.getLongExtra("brandId", 0) }

    /**
     * Built from state.brand rather than from brandId, so if state.brand is null the header keeps
     * its layout defaults. The labels field is parsed as a JSON array of strings and joined with
     * commas before the text is indented.
     */
    val headerView: View by lazy {
        layoutInflater.inflate(R.layout.hrader_view_brand_detail, null).apply {
            val brand = state.brand
            brand?.let {
                GlideUtil.getInstance().glideLoad(this@BrandDetailActivity, it.logo, findViewById<ImageView>(R.id.icon), R.mipmap.default_product)
                findViewById<TextView>(R.id.tv_title).text = it.name
                findViewById<TextView>(R.id.tv_label).text = it.description
                var value = ""
                for (item in JSON.parseArray(it.labels, String::class.java))
                    value = StringUtil.append(value, ",", item)
                // drop the leading comma
                value = StringUtil.append("    ", value.drop(1))
                findViewById<TextView>(R.id.tv_description).text = value
            }
        }
    }

    /**
     * Copy of the items last loaded. Each successful refresh clears and refills it before copying
     * it into the adapter.
     */
    val list: MutableList<CommonProductData> = ArrayList()
    /**
     * Created on first use in initView. The header item returns the same lazily inflated
     * headerView every time, and onBindView does nothing because the header content is set once at
     * inflation.
     */
    val brandDetailAdapter by lazy {
        BrandDetailAdapter(this).apply {
            setNoMore(R.layout.no_more)
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onBindView(headerView: View?) {}
                override fun onCreateView(parent: ViewGroup?) = headerView
            })
            // The clicked product is stored in state before CommodityActivity starts with its id,
            // and both steps run inside ViewX.onSingleClick.
            setOnItemClickListener { position ->
                ViewX.onSingleClick {
                    state.commonProductData = getItem(position)
                    startActivity<CommodityActivity>("product_id" to getItem(position).id)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)

        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener { refresh() }

        recycler_view.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) // 3个格子
        recycler_view.adapter = brandDetailAdapter

        refresh()
    }

    /**
     * Kept as a lambda property so the refresh listener and initView run the same code. It turns
     * the refresh indicator on and shows the progress dialog; the result callbacks below turn them
     * off.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false

        val thisActivity: MagicBaseActivity = this@BrandDetailActivity
        thisActivity.showProgressDialog()
        api.getBrandItems(brandId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the response if the user has already left this screen
                    if (commonX.currentActivity != thisActivity) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", thisActivity.toString())
                        // This throw sends the stream to the error callback, which matches the
                        // message text to skip its toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // For a guest response, this activity is saved as the login return target,
                    // login opens, and this screen closes unless it is HomeActivity. The return
                    // skips everything below in this callback.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<LoginMainActivity>()
                        if (thisActivity !is HomeActivity) thisActivity.finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null)
                            NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")

                        // The current-activity check is repeated here. When data is null, the list
                        // and adapter keep their old contents.
                        if (commonX.currentActivity == thisActivity && it.data != null) {
                            with(it.data!!) {
                                list.clear()
                                list += items
                                // The adapter is cleared and then refilled from list, so it shows
                                // exactly the new items. For example, if 12 items were shown and
                                // the response has 5, the adapter shows 5.
                                brandDetailAdapter?.clear()
                                brandDetailAdapter?.addAll(list)

                                refresh_layout.isRefreshing = false
                            }
                        }
                    } else
                        ToastUtil.toast(it.message, thisActivity)

                    // Runs for both successful and failed statuses. It posts an event, clears the
                    // indicator of the view found by that numeric id if it is a
                    // SwipeRefreshLayout, and closes both progress displays.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()

                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    thisActivity.dismissProgressDialog()
                    // Errors from the current-activity check stay silent. Other errors show their
                    // message, or a fallback text when the message is null.
                    if (e.message != "当前界面已改变")
                        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
                })
                .addInList(thisActivity.subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Compares the scrolled distance in pixels with the screen height. With a height
                // of 1920, the control appears once the offset passes 1920 and hides again below
                // it.
                click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight)
                    View.VISIBLE else View.GONE//影藏显示回到顶部
            }
        })

        // The handler both reads and updates ViewX.touchTime, so two taps within 500 ms scroll
        // only once.
        click_return_top.onClick {
            // ignore clicks less than 500 ms after the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.scrollToPosition(0)//回到目录显示第一个item项
            }
        }
    }
}
