/*
 * Shows a withdrawal screen with a paged list of balance entries, the wallet balance, the linked
 * Alipay account and a form to request a withdrawal. refresh loads the first page of balance
 * details and, on success, chains a profile request that fills the balance and account text and
 * stores the profile in shared state. loadMore appends later pages while the stored next cursor is
 * nonzero. The withdraw button checks the typed amount against that stored profile and
 * withdraw_min, sends the request and calls refresh again on success. Every request drops its
 * result once another activity has become current, and onResume starts refresh each time the
 * screen is shown again.
 */
package com.milatec.app.ui.pdd.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.WithDrawRecordActivity
import com.milatec.app.ui.activity.ZFBSettingActivity
import com.milatec.app.ui.adapter.BalanceDetailRecyclerAdapter

import kotlinx.android.synthetic.main.activity_pdd_with_draw.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

@SuppressLint("SetTextI18n")
class PddWithDrawActivity(
        override var content_layout_id: Int = R.layout.activity_pdd_with_draw
) : BaseActivity() {

    /**
     * Smallest allowed withdrawal in hundredths of the currency unit, since the button handler
     * compares it with the typed amount times 100. It stays 0, so no minimum applies, until
     * refresh has stored the server value.
     */
    var withdraw_min: Long = 0

    /************************************************  🌈RecyclerView🌈  ************************************************/

    var next: Long = 1

    /**
     * Reloads the whole screen in two steps: the first balance-detail page replaces the list, then
     * a profile request fills the balance and Alipay text. The second request starts only after
     * the first succeeds, so a failed first step leaves the old balance text on screen.
     */
    val refresh: (() -> Unit) = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val observable = api.getBalanceDetailData()
        showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the result to the error callback instead of the success
                    // callback, so the UI is not touched from a screen the user has left. The
                    // error callback recognises this exact message and shows no toast for it.
                    if (commonX.currentActivity != this) {
                        Log.e("currentActivity", commonX.currentActivity.toString())
                        Log.e("thisActivity", this.toString())
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(
                        {
                            // A guest response records this screen as the place to return to after
                            // login and opens the login screen. The screen finishes unless this
                            // instance is a HomeActivity.
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, this)
                                commonX.loginForwardActivity = this
                                startActivity<LoginMainActivity>()
                                if ((this as MagicBaseActivity) !is HomeActivity) {
                                    finish()
                                }
                                return@subscribe
                            } else if (it.status) {
                                // The elvis only logs a null data value and does not stop
                                // processing. The later apply block is then skipped, so only the
                                // cleanup steps run.
                                it.data ?: NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                if (commonX.currentActivity == this) {
                                    it.data?.apply {
                                        this@PddWithDrawActivity.next = this.next
                                        adapter.clear()
                                        // The first page replaces the list rather than appending
                                        // to it, so pull-to-refresh never duplicates entries.
                                        // items is read through a non-null assertion, which holds
                                        // because this runs inside it.data?.apply.
                                        adapter.addAll(it.data!!.items)

                                        findViewById<Button>(R.id.button_withdraw).let {
                                            // Any settle_enabled value other than 0 enables the
                                            // withdraw button; exactly 0 disables it.
                                            it.isEnabled = if (settle_enabled == 0 ) false else true
                                        }

                                        this@PddWithDrawActivity.withdraw_min = this.withdraw_min

                                        // The refresh indicator and progress dialog are shown
                                        // again because the profile request below owns the rest of
                                        // the loading sequence and its own cleanup.
                                        refresh_layout.isRefreshing = true
                                        is_loading = false
                                        val profileObservable = api.getProfile()
                                        showProgressDialog()
                                        profileObservable
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnNext {
                                                    if (commonX.currentActivity != this@PddWithDrawActivity) {
                                                        Log.e("currentActivity", commonX.currentActivity.toString())
                                                        Log.e("thisActivity", this@PddWithDrawActivity.toString())
                                                        throw Throwable("当前界面已改变")
                                                    }
                                                }
                                                .subscribe(
                                                        {
                                                            if (it.is_guest) {
                                                                ToastUtil.toast(it.message, this@PddWithDrawActivity)
                                                                commonX.loginForwardActivity = this@PddWithDrawActivity
                                                                startActivity<LoginMainActivity>()
                                                                if ((this@PddWithDrawActivity as MagicBaseActivity) !is HomeActivity) {
                                                                    finish()
                                                                }
                                                                return@subscribe
                                                            } else if (it.status) {
                                                                it.data ?: NLog.e("okhttp:data is null")
                                                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                                                if (commonX.currentActivity == this@PddWithDrawActivity) {
                                                                    it.data?.apply {
                                                                        // The profile is stored in shared state because the
                                                                        // withdraw handler reads the wallet value from there
                                                                        // and not from the text on screen.
                                                                        state.userProfileData = this

                                                                        findViewById<TextView>(R.id.text_money).let {
                                                                            // wallet is held in hundredths, so it is divided by
                                                                            // 100 before display. For example, 12345 becomes
                                                                            // 123.45f, and that string is then passed through
                                                                            // to2DecimalString.
                                                                            it.text = (profile.wallet.toFloat() / 100f).toString().to2DecimalString()
                                                                        }
                                                                        findViewById<TextView>(R.id.text_zfb_name).let {
                                                                            // The account is shown only when both the Alipay
                                                                            // name and the account are non-empty. Otherwise the
                                                                            // text becomes a prompt to set them up.
                                                                            it.text = if (profile.alipay_name.isNotEmpty() && profile.alipay.isNotEmpty()) profile.alipay else "请设置"
                                                                        }

                                                                        refresh_layout.isRefreshing = false

                                                                    }
                                                                }
                                                            } else {
                                                                ToastUtil.toast(it.message, this@PddWithDrawActivity)
                                                                if (commonX.currentActivity == this@PddWithDrawActivity) {
                                                                    refresh_layout.isRefreshing = false
                                                                }
                                                            }
                                                            // Cleanup for the profile step runs on every
                                                            // non-guest outcome, including a failed status or
                                                            // missing data.
                                                            MagicBus.post(ActionStopRefresh())
                                                            refresh_layout?.isRefreshing = false
                                                            dismissProgressDialog()
                                                            ProgressView.dismissProgress()
                                                        },
                                                        {
                                                            MagicBus.post(ActionHttpError())
                                                            refresh_layout?.isRefreshing = false
                                                            ProgressView.dismissProgress()
                                                            dismissProgressDialog()
                                                            // The empty if-branch stays silent for the marker
                                                            // thrown in doOnNext. Any other error shows its own
                                                            // message, or a fixed network message when that is
                                                            // null.
                                                            if (it.message == "当前界面已改变") else ToastUtil.toast(it.message
                                                                    ?: "网络不顺畅，请稍后重试", this@PddWithDrawActivity)
                                                        }
                                                )
                                                .addInList(subscriptionList)
                                        // Leaving here hands the refresh indicator and both
                                        // progress dialogs to the profile subscriber above, so
                                        // they stay up until the profile response arrives.
                                        return@subscribe

                                    }
                                }
                            } else {
                                // A non-guest failure shows the server's message. The refresh
                                // indicator is cleared here only if this screen is still current,
                                // and again unconditionally in the shared cleanup below.
                                ToastUtil.toast(it.message, this)
                                if (commonX.currentActivity == this) {
                                    refresh_layout.isRefreshing = false
                                }
                            }
                            // These cleanup steps run on every success-path outcome except the
                            // guest redirect and the started profile request, which return early.
                            MagicBus.post(ActionStopRefresh())
                            refresh_layout?.isRefreshing = false
                            dismissProgressDialog()
                            ProgressView.dismissProgress()
                        },
                        {
                            MagicBus.post(ActionHttpError())
                            refresh_layout?.isRefreshing = false
                            ProgressView.dismissProgress()
                            dismissProgressDialog()
                            if (it.message == "当前界面已改变") else ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", this)
                        }
                )
                .addInList(subscriptionList)

    }

    /**
     * Fetches the page named by next and appends it. When next is 0 there is nothing left to
     * fetch: no request is made and an empty list is passed to the adapter.
     */
    val loadMore: (() -> Unit) = {
        if (next == 0L)
            adapter.addAll(listOf())
        else {
            is_loading = false
            // The cursor from the previous response is sent, so pages come in the order the server
            // links them.
            val observable = api.getBalanceDetailData(next)
            showProgressDialog()
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != this) {
                            Log.e("currentActivity", commonX.currentActivity.toString())
                            Log.e("thisActivity", this.toString())
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe(
                            {
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, this)
                                    commonX.loginForwardActivity = this
                                    startActivity<LoginMainActivity>()
                                    if ((this as MagicBaseActivity) !is HomeActivity) {
                                        finish()
                                    }
                                    return@subscribe
                                } else if (it.status) {
                                    it.data ?: NLog.e("okhttp:data is null")
                                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                    if (commonX.currentActivity == this) {
                                        it.data?.apply {
                                            // Each loaded page updates the cursor. A page
                                            // reporting next = 0 makes the following loadMore call
                                            // stop requesting.
                                            this@PddWithDrawActivity.next = this.next
                                            // Unlike refresh, this appends to the existing entries
                                            // and leaves the balance and profile text as they are.
                                            adapter.addAll(items)
                                        }
                                    }
                                } else {
                                    // A failed page keeps the old cursor, so the next time the
                                    // more footer shows, the same page is requested again.
                                    ToastUtil.toast(it.message, this@PddWithDrawActivity)
                                }
                                MagicBus.post(ActionStopRefresh())
                                refresh_layout?.isRefreshing = false
                                dismissProgressDialog()
                                ProgressView.dismissProgress()

                            },
                            {
                                MagicBus.post(ActionHttpError())
                                refresh_layout?.isRefreshing = false
                                ProgressView.dismissProgress()
                                dismissProgressDialog()
                                if (it.message == "当前界面已改变") else ToastUtil.toast(it.message
                                        ?: "网络不顺畅，请稍后重试", this)
                            }
                    )
                    .addInList(subscriptionList)
        }
    }

    /**
     * The adapter is created on first use, which happens in initView, so the callbacks below can
     * refer to loadMore. setNoMore and setMore give the footer layouts for the end of the list and
     * for loading.
     */
    val adapter: BalanceDetailRecyclerAdapter by lazy {
        BalanceDetailRecyclerAdapter(this@PddWithDrawActivity).apply {
            this.setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // Showing the loading footer as the list nears its end is what triggers
                    // paging, so loadMore has no other caller in this screen.
                    loadMore()
                }

                override fun onMoreClick() {

                }
            })
        }
    }


    /************************************************  🌈页面初始化🌈  ************************************************/

    override fun initView() {
        super.initView()
        // The keyboard stays hidden when the screen opens, and the window pans rather than resizes
        // when the amount field is focused.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setStatusBar(true)

        refresh_layout.apply {
            this.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // Pull-to-refresh runs the same two-step reload that onResume uses.
            setOnRefreshListener {
                refresh()
            }
        }
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this@PddWithDrawActivity)
    }

    // Each handler ignores clicks that come within 500 ms of the previous one
    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        super.initEvent()

        // The last-click time lives in ViewX and is shared by all these handlers, so a click on
        // one view within 500 ms of a click on another view is also ignored.
        button_withdraw_record.onClick {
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
                // Back closes only this screen, and any request still running is dropped by its
                // doOnNext check once another activity is current.
                finish()
            }
        }

        layout_zfb.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layout_zfb.id
                ViewX.touchTime = System.currentTimeMillis()
                // The account is edited on another screen, and the onResume refresh shows the new
                // value when the user comes back.
                startActivity<ZFBSettingActivity>()
            }
        }

        button_withdraw.onClick{
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button_withdraw.id
                ViewX.touchTime = System.currentTimeMillis()
                // An empty, blank or non-numeric amount shakes the field instead of showing a toast.
                if (edit_money.text == null || edit_money.text.isBlank() || edit_money.text.toString().toDoubleOrNull() == null) {
                    edit_money.errorShakeAnimation()
                } else {
                    // Inputs such as "0" or "0.00" parse to exactly 0.0 and are rejected here. The
                    // checks run in order: zero, over balance, then under minimum.
                    if (edit_money.text.toString().toDouble() == 0.toDouble()) {
                        ToastUtil.toast("提现金额不可为0元", this@PddWithDrawActivity)
                    }else if (Math.round(edit_money.text.toString().toDouble() * 100) > state.userProfileData.profile.wallet) {
                        ToastUtil.toast("提现金额不能大于余额", this@PddWithDrawActivity)
                    }else if (edit_money.text.toString().toDouble() * 100 < withdraw_min) {
                        ToastUtil.toast("最小提现金额${withdraw_min.toFloat()/100}元", this@PddWithDrawActivity)
                    }
                    else {
                        // The body carries the trimmed amount as a Float in whole units, not the
                        // hundredths used by the checks above.
                        val observable = api.withdraw(APIs.WithdrawBody(
                                edit_money.text.toString().trim().toFloat()
                        ))
                        showProgressDialog()
                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    if (commonX.currentActivity != this@PddWithDrawActivity) {
                                        Log.e("currentActivity", commonX.currentActivity.toString())
                                        Log.e("thisActivity", this@PddWithDrawActivity.toString())
                                        throw Throwable("当前界面已改变")
                                    }
                                }
                                .subscribe(
                                        {
                                            // Guest handling matches refresh, so an expired
                                            // session during a withdrawal also redirects to login.
                                            if (it.is_guest) {
                                                ToastUtil.toast(it.message, this@PddWithDrawActivity)
                                                commonX.loginForwardActivity = this@PddWithDrawActivity
                                                startActivity<LoginMainActivity>()
                                                if ((this@PddWithDrawActivity as MagicBaseActivity) !is HomeActivity) {
                                                    finish()
                                                }
                                                return@subscribe
                                            } else if (it.status) {
                                                it.data ?: NLog.e("okhttp:data is null")
                                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                                if (commonX.currentActivity == this@PddWithDrawActivity) {

                                                    // data is not read here, so a success response
                                                    // with no data still counts as a success.
                                                    ToastUtil.toast("提现成功", this@PddWithDrawActivity)
                                                    // Clearing the field prevents the same amount from
                                                    // being sent twice. refresh then reloads the list,
                                                    // the button state and the balance so they reflect
                                                    // the withdrawal.
                                                    edit_money.setText("")
                                                    // refresh shows its own progress dialog before the
                                                    // cleanup below runs, so the cleanup steps that
                                                    // follow may dismiss that dialog while refresh is
                                                    // still loading.
                                                    refresh()
                                                }
                                            } else {
                                                ToastUtil.toast(it.message, this@PddWithDrawActivity)
                                            }
                                            MagicBus.post(ActionStopRefresh())
                                            refresh_layout?.isRefreshing = false
                                            dismissProgressDialog()
                                            ProgressView.dismissProgress()
                                        },
                                        {
                                            MagicBus.post(ActionHttpError())
                                            refresh_layout?.isRefreshing = false
                                            ProgressView.dismissProgress()
                                            dismissProgressDialog()
                                            if (it.message == "当前界面已改变") else ToastUtil.toast(it.message
                                                    ?: "网络不顺畅，请稍后重试", this@PddWithDrawActivity)
                                        }
                                )
                                .addInList(subscriptionList)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the balance, the Alipay account and the minimum current
        // after returning from the record or settings screens, and it also covers the first
        // display.
        refresh()
    }
}
