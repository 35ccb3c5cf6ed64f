/*
 * Shows the user's share records in a pull-to-refresh list. initView binds the EasyRecyclerView to
 * the lazily built adapter and loads once, and building the adapter also wires the swipe listener
 * back to refresh. refresh fetches records on the io scheduler and handles them on the main
 * thread. It drops responses that arrive after another activity became current and sends guests to
 * login. Otherwise it replaces the list and clears every loading indicator.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.ShareRecordRecyclerAdapter
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Because the only parameter has a default, Kotlin also generates the no-argument constructor the
 * framework needs to create the activity.
 */
class ShareRecordActivity(override var content_layout_id: Int = R.layout.activity_share_record) : BaseActivity() {
    override fun initView() {
        super.initView()
        val recyclerView = find<EasyRecyclerView>(R.id.recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        // The first access to adapter runs its lazy block, which looks up refresh_layout, so this
        // must happen after the content view exists.
        recyclerView.setAdapter(adapter)
        refresh()

    }

    val adapter: ShareRecordRecyclerAdapter by lazy {
        ShareRecordRecyclerAdapter(this).apply {
            (find<View>(R.id.refresh_layout) as SwipeRefreshLayout).apply {
                setColorSchemeColors(Color.RED, Color.YELLOW,
                        Color.BLUE, Color.GREEN)
                setOnRefreshListener {
                    refresh()
                }
            }
            setNoMore(R.layout.no_more)
        }
    }

    /**
     * refresh is a lambda property rather than a function; this inside it is still the activity,
     * captured as thisActivity for the stale-response checks.
     */
    val refresh: () -> Unit = {
        val refreshLayout = find<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.isRefreshing = true
        is_loading = false
        val thisActivity: MagicBaseActivity = this
        thisActivity.showProgressDialog()
        api
                .getShareRecordsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    try {
                        // If another activity is current when the response arrives, throwing sends
                        // the stream to the error handler, which suppresses the toast for exactly
                        // this message; the matching branch yields a discarded value.
                        when (commonX.currentActivity) {
                            thisActivity -> 5
                            else -> {
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                    } catch (ex: java.lang.Exception) {

                        throw ex
                    }

                }
                .subscribe(
                        {
                            // Guest path: remember this screen as the post-login target, open
                            // login, and close this screen unless it is HomeActivity; the early
                            // return skips the indicator cleanup at the end.
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
                                if (thisActivity is HomeActivity) {

                                } else {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (it.status) {
                                // Null data is only logged; the guarded update below then leaves
                                // the existing items in place.
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                if (commonX.currentActivity == thisActivity && it.data != null) {
                                    val items = it.data!!.items
                                    // Clearing before addAll makes each refresh replace the list
                                    // instead of appending to it.
                                    adapter.clear()
                                    adapter.addAll(items)
                                    refreshLayout.isRefreshing = false

                                }
                            } else {
                                ToastUtil.toast(it.message, thisActivity)
                                if (commonX.currentActivity == thisActivity) {
                                    refreshLayout.isRefreshing = false
                                }
                            }
                            //发送刷新完成信息
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            // Reached for both true and false status, so the progress dialog and
                            // ProgressView are dismissed after every non-guest response.
                            thisActivity.dismissProgressDialog()
                            ProgressView.dismissProgress()

                        },
                        {
                            //发送网络错误信息
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            thisActivity.dismissProgressDialog()
                            // As in SettingActivityRefreshErrorAction, the stale-screen message
                            // raises no toast, and a null message uses the generic network text.
                            if (it.message != "当前界面已改变") {
                                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                            }
                        }
                )
                .addInList(subscriptionList)
    }

}
