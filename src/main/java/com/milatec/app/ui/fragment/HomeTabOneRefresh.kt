/*
 * Refreshes the home tab's first page with three chained requests: the search portal data for
 * keywords, then the first page of items, then the portal data. Each request runs on the io
 * scheduler and is handled on the main thread. Its doOnNext step throws when the activity that
 * started it is no longer current, which sends the chain to its error handler. The steps share the
 * fragment's keyWordList, goodList, next and superSearchRecyclerAdapter. Each subscription is
 * added to the activity's subscriptionList.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implemented as a Function0 so the fragment can hold it and call it as a plain refresh callback.
 */
internal class HomeTabOneRefresh(private val fragment: HomeTabOneFragment) : Function0<Unit> {
    override fun invoke() {
        // Each call starts a full new chain from the first request.
        loadSearchData()
    }

    // Extra list entry that shows the search keywords instead of a product
    private fun keywordItem() = CommonProductData().apply {
        // Each call builds a new entry with a copy of keyWordList as it is now, so it must run
        // after the first request has filled that list.
        this.showKeyWords = true
        this.keywords.clear()
        this.keywords.addAll(fragment.keyWordList)
    }

    private fun loadSearchData() {
        // The indicator is switched on through the fragment's own view, and view!! throws if that
        // view is gone.
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        fragment.set_loading(false)
        // Emptied before the request so keywords from an earlier refresh never stay; the response
        // then fills it again.
        fragment.keyWordList.clear()
        //获取搜索地址
        fragment.api.getSearchPortalDataV2()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SearchPortalOnNext(fragment.requireActivity() as BaseActivity, true, this))
            .subscribe({
                val fragment = fragment
                val activity: BaseActivity = fragment.requireActivity() as BaseActivity
                // A guest response opens login with the logout action and remembers this activity
                // in loginForwardActivity. Only a non-Home activity is finished. The stop-refresh
                // post below still runs.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, activity)
                    commonX.loginForwardActivity = activity
                    activity.startActivity<LoginMainActivity>("action" to "logout")
                    if (activity !is HomeActivity) activity.finish()
                } else if (it.status) {
                    // With null data nothing is loaded, but the stop-refresh post further down
                    // still runs.
                    if (it.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    // The item request starts only while this activity is current and data is
                    // present; otherwise the refresh ends without changing the list.
                    if (commonX.currentActivity == activity && it.data != null) {
                        val data = it.data!!
                        // Keeps at most eight: 12 keywords give the first 8, 3 give all 3.
                        fragment.keyWordList.addAll(data.keywords.take(8))
                        //获取商品列表
                        fragment.api.getDtkItemsHome("","1")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(DtkItemsOnNext(fragment.requireActivity() as MagicBaseActivity,
                                true, this))
                            .subscribe({
                                val fragment = fragment
                                val activity: MagicBaseActivity =
                                    fragment.requireActivity() as MagicBaseActivity
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, activity)
                                    commonX.loginForwardActivity = activity
                                    activity.startActivity<LoginMainActivity>("action" to "logout")
                                    if (activity !is HomeActivity) activity.finish()
                                    // Unlike the outer guest branch, this return skips the
                                    // stop-refresh post and the indicator reset below.
                                    return@subscribe
                                } else if (it.status) {
                                    if (it.data == null) NLog.e("okhttp:data is null")
                                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                    if (commonX.currentActivity == activity && it.data != null) {
                                        val data = it.data!!
                                        // Cleared first so a refresh replaces the shown rows
                                        // instead of appending to them.
                                        fragment.superSearchRecyclerAdapter.clear()
                                        if (fragment.keyWordList.isNotEmpty()) {
                                            // Appended to a short list, otherwise placed after the sixth item
                                            if (data.items.size in 1..6) {
                                                // For example, 4 items gain the keyword entry at
                                                // index 4, giving 5 rows; with 0 items no entry is
                                                // added.
                                                data.items.add(keywordItem())
                                            } else if (data.items.size > 6) {
                                                // For example, 10 items get the entry at index 6, so
                                                // it becomes the seventh row and the later items
                                                // shift by one.
                                                data.items.add(6, keywordItem())
                                            }
                                        }
                                        // The keyword entry goes into data.items, so the adapter
                                        // and goodList below hold it at the same position and
                                        // their indexes stay aligned.
                                        fragment.superSearchRecyclerAdapter.addAll(data.items)
                                        // Keeps the next value from this first page on the
                                        // fragment.
                                        fragment.next = data.next
                                        fragment.goodList.clear()
                                        fragment.goodList.addAll(data.items)
                                        // The portal request starts only after the items are
                                        // shown; its result and error go to the two action objects
                                        // built with this fragment.
                                        fragment.api.getPortal()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnNext(
                                                PortalDoOnNext(fragment.requireActivity() as MagicBaseActivity,
                                                    true, this)
                                            )
                                            .subscribe(
                                                HomeTabOneFragmentRefreshResultAction(fragment.requireActivity() as MagicBaseActivity,
                                                    true, fragment),
                                                HomeTabOneFragmentRefreshErrorAction<Any>(fragment.requireActivity() as MagicBaseActivity,
                                                    true, fragment)
                                            )
                                            .addInList(activity.subscriptionList)
                                    }
                                } else {
                                    // A response whose status is false only shows its message; the
                                    // list is left as it was.
                                    val isShowToast = true
                                    if (isShowToast)
                                        ToastUtil.toast(it.message, activity)
                                    commonX.currentActivity == activity
                                }
                                // Posted for both a true and a false status; the as? cast yields
                                // null when no SwipeRefreshLayout has this id, and then nothing is
                                // changed.
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                                    ?.isRefreshing = false
                            }, { e ->
                                MagicBus.post(ActionHttpError())
                                // The error post and the indicator reset come before the message
                                // check, so a chain ended by a screen change still stops the
                                // spinner.
                                val activity: MagicBaseActivity =
                                    fragment.requireActivity() as MagicBaseActivity
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                                    ?.isRefreshing = false

                                // This is the message thrown by the doOnNext classes below; in
                                // that case no toast is shown.
                                if (e.message == "当前界面已改变") return@subscribe
                                activity.apply {
                                    // Falls back to a fixed text when the exception carries no
                                    // message.
                                    val msg = e.message ?: "网络不顺畅，请稍后重试"
                                    val isShowToast = true
                                    if (isShowToast)
                                        ToastUtil.toast(msg, activity)
                                }
                            })
                            .addInList(activity.subscriptionList)
                    }
                } else {
                    val isShowToast = true
                    if (isShowToast)
                        ToastUtil.toast(it.message, activity)
                    commonX.currentActivity == activity
                }
                // Runs after the guest, success and failure branches of the outer response alike.
                MagicBus.post(ActionStopRefresh())
                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
            }, { e ->
                MagicBus.post(ActionHttpError())
                val activity: BaseActivity = fragment.requireActivity() as BaseActivity
                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)
                    ?.isRefreshing = false
                // Same check as in the inner handler: a chain stopped because the screen changed
                // ends quietly.
                if (e.message == "当前界面已改变") return@subscribe
                activity.apply {
                    val msg = e.message ?: "网络不顺畅，请稍后重试"
                    val isShowToast = true
                    if (isShowToast)
                        ToastUtil.toast(msg, activity)
                }
            }).addInList((fragment.requireActivity() as BaseActivity).subscriptionList)
    }
}

/**
 * doOnNext of a step of [HomeTabOneRefresh]: ends the chain, through its error handler, once the
 * screen that started it is no longer in front.
 */
internal class SearchPortalOnNext<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: HomeTabOneRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Throwing here stops the response before subscribe's success handler sees it and sends it
        // to the error handler, which matches on this exact message.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}

/**
 * Same check for the item request, so items are never put into a screen that is no longer current.
 */
internal class DtkItemsOnNext<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: HomeTabOneRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}

/**
 * Same check for the portal request that ends the refresh chain.
 */
internal class PortalDoOnNext<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: HomeTabOneRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
