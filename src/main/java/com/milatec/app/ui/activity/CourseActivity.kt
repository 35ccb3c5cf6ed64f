/*
 * Shows a paged list of articles loaded from api.getBussinessPost and two tab labels whose
 * highlight moves to whichever one is tapped. initView attaches the lazily built adapter to
 * task_new and requests the first page. The adapter's load-more callback requests further pages
 * while the cursor next is non-empty. Each successful page is appended to both businessList and
 * the adapter, so the two stay aligned by index for clickItem. Both tab handlers share a 500 ms
 * tap guard through ViewX.touchTime, and call initTab to reset both tabs before highlighting one.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ArticleData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.BussinessArticleAdapter

import kotlinx.android.synthetic.main.activity_course.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CourseActivity(override var content_layout_id: Int = R.layout.activity_course) : BaseActivity() {
    private val businessList: MutableList<ArticleData.Item> = ArrayList()

    /**
     * Paging cursor sent with each request and replaced by each successful response; it starts
     * empty, so the first request sends an empty cursor, and an empty value afterwards means there
     * are no further pages.
     */
    private var next = ""
    /**
     * Built lazily because it captures clickItem, which is declared below; a plain initializer
     * would run before clickItem is assigned.
     */
    private val businessAdapter: BussinessArticleAdapter by lazy {
        BussinessArticleAdapter(this, clickItem).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // With no cursor left, an empty list is added instead of making a request, so
                    // nothing new reaches the list.
                    if (next.isNotEmpty()) articles()
                    else businessAdapter.addAll(listOf<ArticleData.Item>())
                }

                override fun onMoreClick() {

                }
            })
        }
    }

    /**
     * 事务板列表item点击
     */
    private val clickItem: (Int) -> Unit = {
        state.url = businessList[it].url
        startActivity<CommonWebViewActivity>("from" to businessList[it].title)
    }

    override fun initView() {
        super.initView()

        task_new.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            layoutManager = LinearLayoutManager(this@CourseActivity)
            setAdapter(businessAdapter)
        }
        // Loads the first page as soon as the list is attached.
        articles()
    }

    override fun initEvent() {
        super.initEvent()

        rl_save.onClick {
            // Ignores a tap within 500 ms of the last recorded tap on any view that updates
            // ViewX.touchTime; for example, taps at 1000 ms and 1300 ms differ by 300, so the
            // second is dropped.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = rl_save.id
                ViewX.touchTime = System.currentTimeMillis()
                //保存
                initTab()
                tv_save.background = ContextCompat.getDrawable(this@CourseActivity, R.drawable.bg_dark_pink_graident_corner_3)
                tv_save.setTextColor(ContextCompat.getColor(this@CourseActivity, R.color.white))
            }
        }
        rl_earn.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = rl_earn.id
                ViewX.touchTime = System.currentTimeMillis()
                //赚钱
                initTab()
                tv_earn.background = ContextCompat.getDrawable(this@CourseActivity, R.drawable.bg_dark_pink_graident_corner_3)
                tv_earn.setTextColor(ContextCompat.getColor(this@CourseActivity, R.color.white))
            }
        }
    }

    /**
     * Requests the page for the current cursor and shows a progress dialog while the request runs
     * on the io scheduler; results are handled on the main thread.
     */
    private val articles: () -> Unit = {
        val post = api.getBussinessPost("", next)
        showProgressDialog()
        post
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // If another activity is now in front, the response is abandoned by throwing;
                    // the error handler recognises this message and shows no toast for it.
                    if (commonX.currentActivity != this@CourseActivity) {
                        Log.e("currentActivity",commonX.currentActivity.toString())
                        Log.e("thisActivity",this@CourseActivity.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // A guest response sends the user to login with this activity recorded as the
                    // one to return to, and returns early, skipping the cleanup below.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this@CourseActivity)
                        //登录
                        commonX.loginForwardActivity = this@CourseActivity
                        startActivity<LoginMainActivity>()
                        if ((this@CourseActivity as MagicBaseActivity) !is HomeActivity)
                            finish()
                        return@subscribe
                    }
                    when {
                        it.status -> {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                            // Items are added only while this activity is still in front. next is
                            // updated before the items are added.
                            if (commonX.currentActivity == this@CourseActivity && it.data != null) {
                                next = it.data!!.next
                                businessList.addAll(it.data!!.items)
                                businessAdapter.addAll(it.data!!.items)
                            }
                        }
                        else -> {
                            ToastUtil.toast(it.message, this@CourseActivity)
                            if (commonX.currentActivity == this@CourseActivity) {

                            }
                        }
                    }
                    // Cleanup after a handled response: posts ActionStopRefresh, stops any swipe
                    // refresh, and closes both progress indicators.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    this@CourseActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                },
                        {
                            // Mirrors the success cleanup but posts ActionHttpError instead.
                            MagicBus.post(ActionHttpError())
                            (findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            this@CourseActivity.dismissProgressDialog()
                            if (it.message != "当前界面已改变")
                                // Falls back to a fixed network message when the error carries
                                // none.
                                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", this@CourseActivity)
                        }
                ).addInList(subscriptionList)
    }

    /**
     * Puts both tabs back to the gray background and common text colour.
     */
    private fun initTab() {
        tv_save.background = ContextCompat.getDrawable(this, R.drawable.bg_dark_gray_corner_3)
        tv_earn.background = ContextCompat.getDrawable(this, R.drawable.bg_dark_gray_corner_3)
        tv_save.textColor = ContextCompat.getColor(this, R.color.common_text)
        tv_earn.textColor = ContextCompat.getColor(this, R.color.common_text)
    }

}
