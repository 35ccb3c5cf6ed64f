/*
 * Loads the next page of a home tab's product list and sends the response through three Rx
 * callbacks. invoke requests items after the fragment's cursor on an io thread and observes on the
 * main thread. It runs the guard in doOnNext, then passes the wrapper to the result handler, or
 * any throwable to HomeTabLoadMoreOnError. The guard and result handler reach the fragment through
 * owner, reading and writing next, goodList and superSearchRecyclerAdapter. The subscription goes
 * into the activity's subscriptionList.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabLoadMore(val fragment: HomeTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.set_loading(false)
        // fragment.next is read when the call is built; HomeTabLoadMoreOnResult moves it forward
        // only once a page arrives.
        fragment.api.getDtkItemsTab(fragment.item.id,fragment.sort,fragment.next).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(HomeTabLoadMoreGuard(fragment.requireActivity() as MagicBaseActivity,
            true, this
        )).subscribe(HomeTabLoadMoreOnResult(fragment.requireActivity() as MagicBaseActivity,
            true, this
        ),HomeTabLoadMoreOnError<ProductData>(fragment.requireActivity() as MagicBaseActivity,
            true, this
        )).addInList((fragment.requireActivity() as MagicBaseActivity).subscriptionList)
    }
}

// 加载更多: the screen must still be in front, or the page is dropped through the error handler
class HomeTabLoadMoreGuard<T>(private val thisActivity: MagicBaseActivity
                              , private val isShowToast: Boolean, private val owner: HomeTabLoadMore) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // A throw inside doOnNext turns the item into onError, so HomeTabLoadMoreOnError
            // receives this exact text and skips its toast.
            throw Throwable("当前界面已改变")
        }
    }
}

// 加载更多callBack: appends the page and keeps its cursor; an empty page shows the no-more row
class HomeTabLoadMoreOnResult<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: HomeTabLoadMore) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips ActionStopRefresh and the spinner reset below for guest
            // responses.
            return
        }
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity && t.data != null) {
                val data = t.data!! as ProductData
                // Example: a page with next "abc" and 20 items makes the following invoke ask from
                // "abc", and goodList grows by 20.
                owner.fragment.next = data.next
                owner.fragment.goodList.addAll(data.items)
                owner.fragment.superSearchRecyclerAdapter.addAll(data.items)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            owner.fragment.superSearchRecyclerAdapter.pauseMore()
        }
        // Posted on both the success and failure branches; the as? cast makes a missing or
        // non-SwipeRefreshLayout view a no-op.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
