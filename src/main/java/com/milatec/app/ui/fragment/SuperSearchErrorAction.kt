/*
 * Handles a failed keyword search request from the RX chain. It broadcasts ActionHttpError on
 * MagicBus, stops the activity's refresh_layout spinner if that view is a SwipeRefreshLayout, and
 * shows the error message as a toast when isShowToast is set. noProgressOnError builds the
 * instance the fragment uses.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.milatec.app.data_transfer_object.SuperSearchData

//回调错误
class SuperSearchErrorAction<T>(
    val thisActivity: MagicBaseActivity,
    val isShowToast: Boolean,
    val fragment: SuperSearchFragment
): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (e.message != "当前界面已改变") {// 这种情况不需要处理
            // A null message falls back to the fixed network-failure text shown here.
            val message = e.message ?: "网络不顺畅，请稍后重试"//tip网络请求失败
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}

// SuperSearchFragment.superSearch: the error of the keyword search.
internal fun noProgressOnError(thisActivity: MagicBaseActivity, isShowToast: Boolean, fragment: SuperSearchFragment) =
    SuperSearchErrorAction<SuperSearchData>(thisActivity, isShowToast, fragment)
