/*
 * Shows the user's balance history and wallet and sends withdrawal requests. Each resume or
 * pull-to-refresh runs refresh, which loads the first balance page. Only when that page has data
 * does it chain a profile request, which fills the wallet and Alipay fields and the shared state.
 * loadMore appends later pages using the next cursor, and listVersion ties each page answer to the
 * list that asked for it. Every request runs on an io thread and delivers on the main thread. An
 * answer that arrives after another activity has become current is sent to the error path instead.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.BalanceDetailRecyclerAdapter
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_withdraw.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * The layout id has a default, so the activity can be created with no arguments and still supply
 * content_layout_id to BaseActivity.
 */
class WithdrawActivity(override var content_layout_id: Int=R.layout.activity_withdraw) : BaseActivity() {

    /**
     * Paging cursor copied from each balance answer; 0 means no page is left, and loadMore then
     * sends no request.
     */
    var next=1L
    /**
     * Counts the lists a refresh has put in place, so a load-more answer for an earlier list is
     * dropped instead of being appended to the new one.
     */
    var listVersion=0
    /**
     * Minimum withdrawal in hundredths, the same unit as the wallet. It stays 0 until the first
     * balance answer arrives, so before then the minimum check rejects no positive amount.
     */
    var withdraw_min=0L
    /**
     * Reloads the list from the first page, then the profile. The spinner and progress dialog stay
     * up across both requests when the balance call succeeds with data.
     */
    val refresh:()->Unit={
        refresh_layout.isRefreshing=true
        is_loading = false
        val balanceObservable = api.getBalanceDetailData()
        showProgressDialog()
        balanceObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here moves the answer to the error handler, so no view of a screen
                    // that is no longer current is touched. The error handler matches this message
                    // and shows no toast for it.
                    if(commonX.currentActivity!=this@WithdrawActivity){
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", this@WithdrawActivity.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(

                        {
                            // A guest answer opens login, records this screen in
                            // loginForwardActivity and closes it unless it is the home screen. The
                            // early return skips the shared cleanup at the end of this handler.
                            if(it.is_guest){
                                ToastUtil.toast(it.message, this@WithdrawActivity)
                                commonX.loginForwardActivity = this@WithdrawActivity
                                startActivity<LoginMainActivity>()
                                if ((this@WithdrawActivity as MagicBaseActivity) !is HomeActivity) {
                                    finish()
                                }
                                return@subscribe
                            }else if (it.status) {
                                // A null data is only logged here. The check below skips the update
                                // for it, and the cleanup after it still runs.
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——" +it.data)
                                if(commonX.currentActivity==this@WithdrawActivity&&it.data!=null){
                                    // Bumping the version before the list is cleared makes any
                                    // load-more answer still in flight for the old list fail its
                                    // version check.
                                    listVersion++
                                    next=it.data!!.next
                                    adapter.clear()
                                    adapter.addAll(it.data.items)
                                    // A settle_enabled of 0 disables the withdraw button; any
                                    // other value enables it.
                                    button_withdraw.isEnabled=it.data.settle_enabled!=0
                                    withdraw_min=it.data.withdraw_min

                                    refresh_layout.isRefreshing=true
                                    is_loading = false
                                    // The profile is fetched only after balance data has arrived,
                                    // so the list and the wallet text come from back-to-back
                                    // requests.
                                    val profileObservable = api.getProfile()
                                    showProgressDialog()
                                    profileObservable
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext {
                                                if(commonX.currentActivity!=this@WithdrawActivity){
                                                    Log.e("currentActivity", commonX.currentActivity.toString())
                                                    Log.e("thisActivity", this@WithdrawActivity.toString())
                                                    throw Throwable("当前界面已改变")
                                                }
                                            }
                                            .subscribe(

                                                    {
                                                        if(it.is_guest){
                                                            ToastUtil.toast(it.message, this@WithdrawActivity)
                                                            commonX.loginForwardActivity = this@WithdrawActivity
                                                            startActivity<LoginMainActivity>()
                                                            if ((this@WithdrawActivity as MagicBaseActivity) !is HomeActivity) {
                                                                finish()
                                                            }
                                                            return@subscribe
                                                        }else if (it.status) {
                                                            if (it.data == null) {
                                                                NLog.e("okhttp:data is null")
                                                            }
                                                            NLog.e("okhttp_sucess", "已成功解析data——" +it.data)
                                                            if(commonX.currentActivity==this@WithdrawActivity&&it.data!=null){
                                                                // Kept in shared state because the withdraw check
                                                                // reads the wallet from state.userProfileData, not
                                                                // from the text view.
                                                                state.userProfileData=it.data!!
                                                                // The wallet is in hundredths: 12345 becomes 123.45
                                                                // before it is formatted to two decimals.
                                                                text_money.text=(it.data.profile.wallet/100f).toString().to2DecimalString()
                                                                // The account shows only when both the Alipay name
                                                                // and the account are non-empty; otherwise the row
                                                                // asks the user to set them.
                                                                text_zfb_name.text=if(it.data.profile.alipay_name.isNotEmpty()&&it.data.profile.alipay.isNotEmpty()) it.data.profile.alipay else "请设置"
                                                                refresh_layout.isRefreshing=false
                                                            }
                                                        } else {
                                                            ToastUtil.toast(it.message, this@WithdrawActivity)
                                                            if(commonX.currentActivity==this@WithdrawActivity){
                                                                refresh_layout.isRefreshing=false
                                                            }
                                                        }
                                                        // Shared cleanup for success and failed status. It
                                                        // stops refresh indicators through the bus and
                                                        // through the layout found by id, then closes both
                                                        // progress views.
                                                        MagicBus.post(ActionStopRefresh())
                                                        (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                                        dismissProgressDialog()
                                                        ProgressView.dismissProgress()
                                                    },
                                                    {
                                                        MagicBus.post(ActionHttpError())
                                                        (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                                        ProgressView.dismissProgress()
                                                        dismissProgressDialog()
                                                        // Only the error thrown by the current-activity
                                                        // check stays silent. Any other error shows its
                                                        // message, or a default network message when the
                                                        // message is null.
                                                        if (it!!.message != "当前界面已改变") {
                                                            ToastUtil.toast(it!!.message ?: "网络不顺畅，请稍后重试", this@WithdrawActivity)
                                                        }
                                                    }
                                            )
                                            .addInList(subscriptionList)
                                    // The profile request's own cleanup ends the spinner and dialog.
                                    return@subscribe
                                }
                            } else {
                                ToastUtil.toast(it.message, this@WithdrawActivity)
                                if(commonX.currentActivity==this@WithdrawActivity){
                                    refresh_layout.isRefreshing=false
                                }
                            }
                            // Reached on a failed status, or on success when the data is null or
                            // the screen changed. The chained profile path has already returned
                            // above.
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                            dismissProgressDialog()
                            ProgressView.dismissProgress()
                        },
                        {
                            MagicBus.post(ActionHttpError())
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                            ProgressView.dismissProgress()
                            dismissProgressDialog()
                            if (it!!.message != "当前界面已改变") {
                                ToastUtil.toast(it!!.message ?: "网络不顺畅，请稍后重试", this@WithdrawActivity)
                            }
                        }
                )
                .addInList(subscriptionList)
    }

    /**
     * Appends the next balance page to the current list. It is called whenever the adapter's more
     * footer comes into view.
     */
    val loadMore:()->Unit={
        if(next==0L){
            // Adding an empty list appends no rows but reports an empty page to the adapter, which
            // lets it show the no-more footer set up in adapter.
            adapter.addAll(emptyList())
        }else {
            is_loading = false
            // Snapshot of listVersion. For example, a load-more starts at version 3, and a refresh
            // in the meantime makes it 4. The answer's check 3 == 4 then fails, so the page is
            // neither appended nor allowed to pause the new list's footer.
            val version=listVersion
            val balanceObservable = api.getBalanceDetailData(next)
            showProgressDialog()
            balanceObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if(commonX.currentActivity!=this@WithdrawActivity){
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", this@WithdrawActivity.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe(
                            {
                                if(it.is_guest){
                                    ToastUtil.toast(it.message, this@WithdrawActivity)
                                    commonX.loginForwardActivity = this@WithdrawActivity
                                    startActivity<LoginMainActivity>()
                                    if ((this@WithdrawActivity as MagicBaseActivity) !is HomeActivity) {
                                        finish()
                                    }
                                    return@subscribe
                                }else if (it.status) {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——" +it.data)
                                    // A page is appended only when it is still current and for the
                                    // same list. A null page on the same list pauses the footer
                                    // instead, and a stale page changes nothing but still runs the
                                    // cleanup.
                                    if(commonX.currentActivity==this@WithdrawActivity&&version==listVersion&&it.data!=null){
                                        next=it.data!!.next
                                        adapter.addAll(it.data.items)
                                    }else if(it.data==null&&version==listVersion) adapter.pauseMore()
                                } else {
                                    // On a failed status, next is left unchanged, so the next
                                    // load requests the same page again.
                                    ToastUtil.toast(it.message, this@WithdrawActivity)
                                    // Pausing the footer stops it from loading again by itself,
                                    // and it only applies to the list that made this request.
                                    if(version==listVersion) adapter.pauseMore()
                                }
                                MagicBus.post(ActionStopRefresh())
                                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                dismissProgressDialog()
                                ProgressView.dismissProgress()
                            },
                            {
                                // A network error or a changed screen also pauses the footer, but
                                // only for the list that made this request.
                                if(version==listVersion) adapter.pauseMore()
                                MagicBus.post(ActionHttpError())
                                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                ProgressView.dismissProgress()
                                dismissProgressDialog()
                                if (it!!.message != "当前界面已改变") {
                                    ToastUtil.toast(it!!.message ?: "网络不顺畅，请稍后重试", this@WithdrawActivity)
                                }
                            }
                    )
                    .addInList(subscriptionList)
        }
    }


    /**
     * Built on first access, which happens in initView. It gets a no-more layout and a progress
     * footer whose appearance drives loadMore.
     */
    val adapter: BalanceDetailRecyclerAdapter by lazy {
        val recycler_view_adapter = BalanceDetailRecyclerAdapter(this)
        recycler_view_adapter.setNoMore(R.layout.no_more)
        recycler_view_adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                loadMore()
            }

            override fun onMoreClick() {

            }

        })
        recycler_view_adapter
    }

    override fun initEvent() {
        super.initEvent()
        // each handler ignores taps that come within 500 ms of the previous one
        button_withdraw_record.onClick {
            // ViewX.touchTime is shared by all four handlers, so a tap on one also blocks the
            // others for 500 ms.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button_withdraw_record.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<WithDrawRecordActivity>()
            }
        }

        image_back.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        layout_zfb.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layout_zfb.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<ZFBSettingActivity>()
            }
        }
        button_withdraw.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button_withdraw.id
                ViewX.touchTime = System.currentTimeMillis()
                // An empty or blank amount only shakes the field; nothing is parsed.
                if(edit_money.text.isNullOrBlank()){
                    edit_money.errorShakeAnimation()
                }else {
                    val money: BigDecimal
                    var money_f: BigDecimal
                    val wallet: BigDecimal
                    val min: BigDecimal
                    try {
                        // Parsing sits in try, so text BigDecimal cannot read, such as "1.2.3",
                        // shows a format toast and stops the handler.
                        money = BigDecimal(edit_money.text.toString())
                        // Converts the typed amount to the wallet's hundredths unit: 12.5 becomes
                        // 1250.0.
                        money_f = money.multiply(BigDecimal(100))
                        wallet = BigDecimal(state.userProfileData.profile.wallet)
                        min = BigDecimal(withdraw_min)
                    } catch (e: Exception) {
                        ToastUtil.toast("请输入正确的数字格式", this@WithdrawActivity)
                        return@onClick
                    }
                    when {
                        // compareTo is used because BigDecimal equals also compares scale, so 0.00
                        // × 100 (0.0000) would not equal 0.
                        money_f.compareTo(BigDecimal(0))==0 -> ToastUtil.toast("提现金额不可为0元", this@WithdrawActivity)
                        // The checks run in order. With a wallet of 1000 and a minimum of 500, the
                        // input 12.5 (1250) fails the balance check, 3 (300) fails the minimum,
                        // and 8 (800) opens the dialog.
                        money_f > wallet -> ToastUtil.toast("提现金额不能大于余额", this@WithdrawActivity)
                        money_f < min -> ToastUtil.toast("最小提现金额${withdraw_min / 100f}元", this@WithdrawActivity)
                        else -> {
                            // The amount is passed as a float in the typed unit, not in
                            // hundredths.
                            showConfirmDialog(money.toFloat())
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume reloads the list, wallet and Alipay account after the user
        // comes back from the record or Alipay setting screens.
        refresh()
    }

    override fun initView() {
        super.initView()
        // Pans the window for the keyboard and keeps the keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setStatusBar(true)
        refresh_layout.setColorSchemeColors(android.graphics.Color.RED, android.graphics.Color.YELLOW,
                android.graphics.Color.BLUE, android.graphics.Color.GREEN);
        refresh_layout.setOnRefreshListener {
            refresh()
        }
        // This is the first read of adapter, so the lazy block builds it here.
        recycler_view.setAdapter(adapter)
        recycler_view.setLayoutManager(LinearLayoutManager(this))
    }


    fun showConfirmDialog(money: Float){
        alert {
            // The message shows the raw text of edit_money, not the parsed number.
            message="本次提现金额为${edit_money.text.toString()}元\n是否确认提现？"
            positiveButton("确认"){
                it.dismiss()
                // The withdrawal is sent only after confirmation. The dialog is dismissed before
                // the request starts.
                val withdrawObservable = api.withdraw(APIs.WithdrawBody(money))
                showProgressDialog()
                withdrawObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if(commonX.currentActivity!=this@WithdrawActivity){
                                Log.e("currentActivity", commonX.currentActivity.toString())
                                Log.e("thisActivity", this@WithdrawActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe(
                                {
                                    if(it.is_guest){
                                        ToastUtil.toast(it.message, this@WithdrawActivity)
                                        commonX.loginForwardActivity = this@WithdrawActivity
                                        startActivity<LoginMainActivity>()
                                        if ((this@WithdrawActivity as MagicBaseActivity) !is HomeActivity) {
                                            finish()
                                        }
                                        return@subscribe
                                    }else if (it.status) {
                                        if (it.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }
                                        NLog.e("okhttp_sucess", "已成功解析data——" +it.data)
                                        // On success the field is cleared, and refresh reloads
                                        // both the list and the wallet used by the next amount
                                        // check.
                                        if(commonX.currentActivity==this@WithdrawActivity){
                                            ToastUtil.toast("提现成功", this@WithdrawActivity)
                                            edit_money.setText("")
                                            refresh()
                                        }
                                    } else {
                                        // A failed status shows the server message and leaves the
                                        // typed amount in place.
                                        ToastUtil.toast(it.message, this@WithdrawActivity)
                                    }
                                    MagicBus.post(ActionStopRefresh())
                                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                    dismissProgressDialog()
                                    ProgressView.dismissProgress()
                                },
                                {
                                    MagicBus.post(ActionHttpError())
                                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                                    ProgressView.dismissProgress()
                                    dismissProgressDialog()
                                    if (it!!.message != "当前界面已改变") {
                                        ToastUtil.toast(it!!.message ?: "网络不顺畅，请稍后重试", this@WithdrawActivity)
                                    }
                                }
                        )
                        .addInList(subscriptionList)
            }
            negativeButton("取消"){
                it.dismiss()
            }
        }.show()
    }
}
