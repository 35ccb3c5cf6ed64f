/*
 * Shows the share screen for one product, with a tab pager and a data load that fills the shared
 * `state` object. `initView` builds the pager from intent extras and then picks a request by
 * `searchType`. Types other than Taobao load a detail by `goods_id`; Taobao loads push data for
 * `state.commonProductData.id` and, when that product has two images or fewer, a second request
 * for extra item info. A successful load writes into `state` and posts `ActionShareRefresh` on
 * EventBus so listeners re-read it. Subscriptions are added to `subscriptionList`, and
 * `state.commandData` is cleared in `initEvent` and again in `onDestroy`.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.actions.ActionShareRefresh
import com.milatec.app.actions.ActionShareResume
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.actions.ShareImageEvent
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.util.StringUtil
import kotlinx.android.synthetic.main.activity_share.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

class ShareActivity(override var content_layout_id: Int = R.layout.activity_share) : BaseActivity() {

    /**
     * Built lazily, so the intent extras are read when `initViewPager` first touches the adapter,
     * not when the activity is constructed.
     */
    val viewPagerAdapter: ShareViewPagerAdapter by lazy { ShareViewPagerAdapter(supportFragmentManager, searchType, goods_id, search_id) }
    /**
     * Position of the tab selected at start; a missing extra gives 0.
     */
    val index: Int by lazy { intent.getIntExtra("index", 0) }
    /**
     * A missing extra falls back to the Taobao type, which sends `initView` down the
     * `getInfoWhenTb` path.
     */
    val searchType by lazy { intent.getIntExtra("searchType", CommonData.SEARCH_TYPE_TAOBAO) }
    /**
     * A null extra becomes "", so the `isEmpty` check in `getInfoWhenPdd` catches a missing id.
     */
    val goods_id by lazy { if (intent.getStringExtra("goods_id") == null) "" else intent.getStringExtra("goods_id") }
    val search_id by lazy { if (intent.getStringExtra("search_id") == null) "" else intent.getStringExtra("search_id") }

    private fun getImageFromNet(imagesName: List<String>): List<String> {
        val imagesNet = mutableListOf<String>()
        imagesName.forEach {
            if (!it.startsWith("http")) {
                val s = StringUtil.append("https:", it)
                imagesNet.add(s)
            } else {
                imagesNet.add(it)
            }
        }
        return imagesNet
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        initViewPager()
        // Any type other than Taobao, not only one specific type, takes the first branch.
        if (searchType != CommonData.SEARCH_TYPE_TAOBAO) {
            getInfoWhenPdd()
        } else {
            getInfoWhenTb()
        }
    }

    private fun getInfoWhenPdd() {
        // With no id the method only shows a toast and sends no request, so the refresh indicator
        // is left as it is.
        if (goods_id.isEmpty()) {
            ToastUtil.toast("商品信息有误", this)
            return
        }
        api.getPddDetailTran(goods_id, search_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If the user has moved to another screen, this throws. The error callback
                    // then sees the marker message and skips its toast.
                    if (commonX.currentActivity != this) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // For a guest, the screen opens login with action "logout" and records itself
                    // as the screen to return to. It returns early, so the refresh-stop steps at
                    // the end of this callback are skipped.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>("action" to "logout")
                        if ((this as BaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    } else {
                        if (it.status) {
                            // The elvis branch only logs a null `data`; the null check below is
                            // what stops the state update.
                            it.data ?: NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            // This runs only while this screen is still current and `data` is
                            // present. It replaces the whole `commonProductData` with
                            // `content.item` before listeners are told to refresh.
                            if (commonX.currentActivity == this && it.data != null) {
                                val content = it.data!!
                                state.commonProductData = content.item
                                EventBus.getDefault().post(ActionShareRefresh())
                            }
                        } else {
                            ToastUtil.toast(it.message, this)

                            if (commonX.currentActivity == this) {

                            }
                        }
                    }
                    // Refresh is stopped both through MagicBus and directly. `as?` gives null when
                    // there is no `SwipeRefreshLayout` with that id, and then nothing is done.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                }, {
                    // Errors post `ActionHttpError` and show the throwable's message, or the
                    // fallback text when the message is null.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                    if (it.message != "当前界面已改变") {
                        ToastUtil.toast(it.message
                                ?: "网络不顺畅，请稍后重试", this)
                    }
                }).addInList(subscriptionList)
    }

    private fun getInfoWhenTb() {
        // Reads the product already held in `state`, so `state.commonProductData` must be set
        // before this screen opens on the Taobao path.
        api.getItemPush(state.commonProductData.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    if (commonX.currentActivity != this) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>("action" to "logout")
                        if ((this as BaseActivity) !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    } else {
                        if (it.status) {
                            it.data ?: NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")

                            if (commonX.currentActivity == this) {
                                // Stored even when `data` is null; only the log above reacts to a
                                // null value.
                                state.pushStateData = it.data
                                // With more than two images, `slide_images` becomes a copy of
                                // `images` (for example 3 images give 3 slides) and no second
                                // request is sent.
                                if (state.commonProductData.images.size > 2) {
                                    val item = state.commonProductData
                                    item.slide_images.clear()
                                    item.slide_images.addAll(item.images)
                                    state.commonProductData = item
                                    EventBus.getDefault().post(ActionShareRefresh())
                                } else {
                                    // Too few images: load the extra item info while a progress dialog is shown
                                    showProgressDialog()
                                    // The outer callback goes on to post `ActionStopRefresh` right
                                    // after starting this request, so the pull-to-refresh spinner
                                    // stops before the request ends. The progress dialog covers
                                    // the wait instead.
                                    api.getMiscItemInfo(state.commonProductData.id)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext {
                                                if (commonX.currentActivity != this) {
                                                    Log.e("currentActivity", "${commonX.currentActivity}")
                                                    Log.e("thisActivity", this.toString())
                                                    throw Throwable("当前界面已改变")
                                                }
                                            }
                                            .subscribe({
                                                if (it.is_guest) {
                                                    ToastUtil.toast(it.message, this)
                                                    commonX.loginForwardActivity = this
                                                    // Unlike the other guest paths, login opens here
                                                    // without the "logout" action extra.
                                                    startActivity<LoginMainActivity>()
                                                    if ((this as BaseActivity) !is HomeActivity) {
                                                        finish()
                                                    }
                                                    return@subscribe
                                                } else {
                                                    if (it.status) {
                                                        it.data ?: NLog.e("okhttp:data is null")
                                                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                                        if (commonX.currentActivity == this && it.data != null) {
                                                            val item = it.data!!
                                                            val content = state.commonProductData
                                                            // The sales count is always copied. The slides
                                                            // replace both `slide_images` and `images` only when
                                                            // they are non-empty; otherwise the existing images
                                                            // stay.
                                                            content.sales_count = item.sales_count
                                                            if (item.slides.isNotEmpty()) {
                                                                content.slide_images.clear()
                                                                content.slide_images.addAll(item.slides)
                                                                content.images.clear()
                                                                content.images.addAll(item.slides)
                                                            }
                                                            state.commonProductData = content
                                                            EventBus.getDefault().post(ActionShareRefresh())
                                                        }
                                                    } else {
                                                        ToastUtil.toast(it.message, this)
                                                        if (commonX.currentActivity == this) {

                                                        }
                                                    }
                                                }
                                                MagicBus.post(ActionStopRefresh())
                                                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                                                    it.isRefreshing = false
                                                }
                                                // Both the activity's dialog and `ProgressView` are
                                                // dismissed, on success here and in the error
                                                // callback below.
                                                dismissProgressDialog()
                                                ProgressView.dismissProgress()
                                            }, {
                                                MagicBus.post(ActionHttpError())
                                                (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                                                    it.isRefreshing = false
                                                }
                                                ProgressView.dismissProgress()
                                                dismissProgressDialog()
                                                if (it.message != "当前界面已改变") {
                                                    ToastUtil.toast(it.message
                                                            ?: "网络不顺畅，请稍后重试", this)
                                                }
                                            }
                                            ).addInList(subscriptionList)
                                }
                            }
                        } else {
                            ToastUtil.toast(it.message, this)
                            if (commonX.currentActivity == this) {

                            }
                        }
                    }
                    // Also reached after the inner request has been started, so the refresh stop
                    // does not wait for it.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.also {
                        it.isRefreshing = false
                    }
                    if (it.message != "当前界面已改变") {
                        ToastUtil.toast(it.message
                                ?: "网络不顺畅，请稍后重试", this)
                    }
                }).addInList(subscriptionList)
    }


    /**
     * Each tab gets a custom view from the adapter. `getTabAt` returns null for an `index` outside
     * the tab range, and then no tab is selected here.
     */
    private fun initViewPager() {
        view_pager.adapter = viewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        (0 until tab_layout.tabCount).forEach {
            tab_layout.getTabAt(it)?.customView = viewPagerAdapter.getTabView(it, this@ShareActivity)
        }
        tab_layout.getTabAt(index)?.select()
    }

    override fun initEvent() {
        super.initEvent()
        // Drops any command data left from earlier, before this screen's listeners are set up.
        state.commandData = null

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                // Only positions 0 and 1 report an event; any other tab does nothing.
                when (tab.position) {
                    0 -> {
                        pushEvent("share_to_wxqun")
                    }
                    1 -> {
                        pushEvent("share_to_wxpyq")
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onAction(ShareImageEvent::class.java) {
        }
        // An `ActionSearchThenSuperSearch` on MagicBus closes this screen; stream errors are only
        // logged.
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.finish()
                }, {
                    NLog.e("onAction_", "${it.message}——【原因】——${it.cause}")
                }).addInList(subscriptionList)
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only the first, so listeners can react each time the screen
        // returns.
        EventBus.getDefault().post(ActionShareResume())
    }

    override fun onDestroy() {
        // Cleared before `super.onDestroy()`, so the shared state no longer holds this screen's
        // command data.
        state.commandData = null
        super.onDestroy()
    }
}
