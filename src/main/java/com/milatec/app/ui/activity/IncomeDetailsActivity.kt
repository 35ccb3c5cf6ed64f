/*
 * Shows a user's income summary (wallet, this month, last month) above a tabbed pager, reloading
 * it on open and on pull-to-refresh. The refresh lambda fetches the data on an IO thread and
 * handles it on the main thread, where it stores the data in the shared state object and updates
 * the amount fields. It then posts ActionRefreshIncomeDetail on MagicBus so subscribers can pick
 * up the new data. The back and withdraw buttons share one click-throttling timestamp in ViewX.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionRefreshIncomeDetail
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.IncomeViewPagerAdapter
import com.example.lib_base.util.ToastUtil

import kotlinx.android.synthetic.main.activity_income_details.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class IncomeDetailsActivity(override var content_layout_id: Int = R.layout.activity_income_details) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        // Loads data once when the screen is set up, without waiting for a pull gesture.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        image_back.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Both handlers write the same ViewX fields, so a tap on back within 500 ms of a
                // tap on withdraw is ignored, and the reverse.
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        text_withdraw.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_withdraw.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<WithdrawActivity>()
            }
        }
        view_pager_income.adapter = incomeViewPagerAdapter
        tab_layout_income.setupWithViewPager(view_pager_income)
    }

    private val incomeViewPagerAdapter by lazy {
        IncomeViewPagerAdapter(supportFragmentManager)
    }

    /**
     * Held as a lambda property so initView can run the same code from the pull listener and for
     * the first load.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val incomeDetail = api.getIncomeDetail()
        showProgressDialog()
        incomeDetail
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // drop the result when the user has already left this screen
                if (commonX.currentActivity != this) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", this.toString())
                    // Throwing here sends the result to the error callback instead of onNext,
                    // where the message is matched so no toast appears.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({ wrapper ->
                val data = wrapper.data
                // Guest users are sent to login, and this activity is stored as the screen to
                // return to. The early return skips the bus post and spinner cleanup at the end.
                if (wrapper.is_guest) {
                    ToastUtil.toast(wrapper.message, this)
                    commonX.loginForwardActivity = this
                    this.startActivity<LoginMainActivity>()
                    if ((this as BaseActivity) !is HomeActivity)
                        this.finish()
                    return@subscribe
                } else if (wrapper.status) {
                    if (data == null)
                        NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${data}")
                    // The current-activity check is repeated because the screen may have changed
                    // between doOnNext and this callback. Null data only logs and leaves the
                    // fields unchanged.
                    if (data != null && commonX.currentActivity == this) {
                        state.incomeDetailData = data
                        // Amounts arrive in hundredths: a wallet value of 12345 becomes 123.45
                        // before to2DecimalString formats it.
                        wallet.text = "￥" + (data.wallet / 100f).toString()
                            .to2DecimalString()
                        // The month totals add the family amounts to the user's own. For example,
                        // 500 and 250 give 7.5 before formatting.
                        month.text = "￥" + ((data.month + data.month_family) / 100f).toString()
                            .to2DecimalString()
                        last_month.text =
                            "￥" + ((data.last_month + data.last_month_family) / 100f).toString()
                                .to2DecimalString()
                        MagicBus.post(ActionRefreshIncomeDetail())
                        if (refresh_layout.isRefreshing)
                            refresh_layout.isRefreshing = false
                    }
                } else {
                    ToastUtil.toast(wrapper.message, this)
                    if (commonX.currentActivity == this) {
                        if (refresh_layout.isRefreshing)
                            refresh_layout.isRefreshing = false
                    }
                }
                // Runs for both the success and non-success status branches, so the spinner and
                // both progress indicators are always cleared there.
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                this.dismissProgressDialog()
                ProgressView.dismissProgress()
            }, {
                // The error path does the same cleanup as success and also posts ActionHttpError.
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                ProgressView.dismissProgress()
                this.dismissProgressDialog()
                // Skips the toast for the screen-changed throwable. Other errors show their
                // message, or a fallback text when the message is null.
                if (it.message != "当前界面已改变")
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", this)
            })
            .addInList(subscriptionList)
    }

}
