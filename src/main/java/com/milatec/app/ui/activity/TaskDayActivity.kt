/*
 * Shows the daily task list in a swipe-to-refresh list, where each row can either pick up a task
 * or open the product it points to. The adapter is handed the shared list and the two row
 * callbacks, so both callbacks index into the same list that refresh fills. Every request runs on
 * the io scheduler and returns on the main thread. If another activity has become current,
 * doOnNext aborts the request by throwing, and the error handler recognises that message and stays
 * silent. Guest responses send the user to login, and picking a task shows a result dialog and
 * then reloads the list.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ProductDetailData
import com.milatec.app.data_transfer_object.TaskData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.TaskDayAdapter
import com.milatec.app.ui.widget.TaskResultDialog
import kotlinx.android.synthetic.main.activity_task_day.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

/**
 * content_layout_id overrides a BaseActivity property, with this screen's layout as its default
 * value.
 */
class TaskDayActivity(override var content_layout_id: Int = R.layout.activity_task_day) : BaseActivity() {

    /**
     * Backing store shared with TaskDayAdapter; refresh replaces its contents in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    val list = mutableListOf<TaskData.Data>()
    private var taskDayAdapter: TaskDayAdapter? = null

    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener { refresh() }
        // The adapter gets the pick and share callbacks, which receive a row position and read
        // list at that index.
        taskDayAdapter = TaskDayAdapter(this, list, functionGetDay, functionShare)
        recyler_task_day.adapter = taskDayAdapter
        // Loads the list once when the screen opens; later loads come from pull-to-refresh and
        // from functionGetDay.
        refresh()
    }

    /**
     * Held as a function-typed val, so the same code serves as the pull-to-refresh listener and
     * can be called again after a task is picked.
     */
    val refresh = fun() {
        refresh_layout.isRefreshing = true
        is_loading = false
        api.getTaskDaily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Abort when the user has already left this screen
                    if (commonX.currentActivity != this) {
                        // Throwing routes the emission to the error handler and skips the success
                        // handler; that handler compares against this exact message to suppress
                        // its toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // Guest session: records this screen in commonX.loginForwardActivity and opens
                    // login with a logout action; HomeActivity is kept open, any other screen
                    // finishes.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>("action" to "logout")
                        if ((this as BaseActivity) !is HomeActivity) finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        // The list is replaced only when data is present; with null data the old
                        // items stay, and the spinner is still cleared a few lines below.
                        if (commonX.currentActivity == this && it.data != null) {
                            val d = it.data as TaskData
                            // Clear then addAll keeps the adapter's list reference valid, so the
                            // single notify redraws every row.
                            list.clear()
                            list.addAll(d.items)
                            taskDayAdapter?.notifyDataSetChanged()
                            refresh_layout.isRefreshing = false
                        }
                    } else {
                        ToastUtil.toast(it.message, this)
                        if (commonX.currentActivity == this) {
                            refresh_layout.isRefreshing = false
                        }
                    }
                    // Reached for both status outcomes but not for guests, who return early; the
                    // spinner is looked up by id again, and the safe cast keeps this from failing
                    // if the view is absent.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // The screen-changed marker shows nothing; a null message falls back to the
                    // generic network-trouble text, and any other message is shown as is.
                    if ( it.message != "当前界面已改变")
                        ToastUtil.toast( if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!, this)
                    refresh_layout.isRefreshing = false
                }).addInList(subscriptionList)
    }

    /**
     * Picks the task at the given row by its id. The id is read before the request starts, so the
     * position must still be valid in list at click time.
     */
    val functionGetDay = fun(position: Int) {
        val observable = api.pickTask(list[position].id)
        // The progress dialog opened here is dismissed on every path except the guest one, which
        // returns before the dismiss calls.
        showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Abort when the user has already left this screen
                    if (commonX.currentActivity != this) {
                        Log.e("currentActivity", "${commonX.currentActivity}")
                        Log.e("thisActivity", "${this@TaskDayActivity}")
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>()
                        if ((this as BaseActivity) !is HomeActivity) finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        // The result dialog is only shown while this screen is current, because it
                        // needs supportFragmentManager.
                        if (commonX.currentActivity == this) {
                            it.data
                            TaskResultDialog().apply {
                                arguments = Bundle().apply { putBoolean("isSuccess", true) }
                            }.show(supportFragmentManager, "")
                            // The list is reloaded after both success and failure, so the rows
                            // reflect the latest response from getTaskDaily.
                            refresh()
                        }
                    } else {
                        if ((this as BaseActivity) is SuperSearchActivity && state.isSearch || no_toast) no_toast = false else if (false) {
                            ToastUtil.toast(it.message, this)
                        }
                        if (commonX.currentActivity == this) {
                            TaskResultDialog().apply {
                                arguments = Bundle().apply { putBoolean("isSuccess", false) }
                            }.show(supportFragmentManager, "")
                            refresh()
                        }
                    }
                    // Both progress indicators are dismissed here, after the success or failure
                    // branch has run.
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    dismissProgressDialog()
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    if ( it.message != "当前界面已改变" )
                        ToastUtil.toast( if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!, this)
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }).addInList(subscriptionList)
    }

    /**
     * Loads the product detail for the row's product_id, which is sent as a string, then opens one
     * of two screens depending on the item's is_live flag.
     */
    val functionShare = fun(position: Int) {
        val observable = api.getRecommendProductDetail(
                "${list[position].product_id}"
        )
        showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Abort when the user has already left this screen
                    if (commonX.currentActivity != this) {
                        Log.e("currentActivity", "${commonX.currentActivity}")
                        Log.e("thisActivity", "${this@TaskDayActivity}")
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<LoginMainActivity>()
                        if ((this as BaseActivity) !is HomeActivity) finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == this && it.data != null) {
                            // The item is stored in shared state before either screen starts; only
                            // the live branch also passes product_id as an extra.
                            state.commonProductData = (it.data as ProductDetailData).item
                            if (!state.commonProductData!!.is_live)
                                startActivity<CommodityActivity>()
                            else startActivity<RecommendProductDetailActivity>("product_id" to state.commonProductData!!.product_id)
                        }
                    } else {
                        if ((this as BaseActivity) is SuperSearchActivity && state.isSearch || no_toast) no_toast = false else ToastUtil.toast(it.message, this)
                    }
                    // The success and error paths both stop the progress indicators and post
                    // ActionStopRefresh, so listeners on MagicBus hear about every finished
                    // request.
                    ProgressView.dismissProgress()
                    MagicBus.post(ActionStopRefresh())
                    dismissProgressDialog()
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, {
                    ProgressView.dismissProgress()
                    dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    if ( it.message != "当前界面已改变" )
                        ToastUtil.toast( if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!, this)
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }).addInList(subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()
        // Tapping the back image finishes the screen through the single-click helper.
        image_back.onSingleClick { finish() }
    }
}
