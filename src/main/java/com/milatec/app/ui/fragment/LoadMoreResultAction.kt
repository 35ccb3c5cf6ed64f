/*
 * Handles a load-more response for HomeTabFragment's product list. Guest responses toast the
 * message and open the login screen with a logout action. Successful ones store data.next on the
 * fragment and append the items to both the adapter and goodList. Failures toast only when
 * isShowToast is set. Apart from the guest case, it then posts ActionStopRefresh and stops the
 * swipe-refresh spinner.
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

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LoadMoreResultAction<T>(private val activity: MagicBaseActivity, private val isShowToast:Boolean,
                                 private val handler: LoadMoreAction) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Returning here skips the refresh-stopping steps at the end. HomeActivity stays open; any
        // other activity is finished.
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, activity);
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout");
            if (activity !is HomeActivity) activity.finish();
            return
        }

        if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null");
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data);
            // Items are added only while this activity is current and data is non-null. The cast
            // throws ClassCastException if the payload is not ProductData.
            if (commonX.currentActivity == activity && responseWrapper.data != null) {
                val data = responseWrapper.data!! as ProductData
                handler.fragment.next = data.next
                handler.fragment.superSearchRecyclerAdapter.addAll(data.items)
                handler.fragment.goodList.addAll(data.items)
            }
        } else {
            if (isShowToast) ToastUtil.toast(responseWrapper.message, activity);
            commonX.currentActivity == activity
        }

        MagicBus.post(ActionStopRefresh())
        // A missing view, or one that is not a SwipeRefreshLayout, is skipped without error.
        activity.findViewById<View>(R.id.swipe_refresh_layout)?.let { (it as? SwipeRefreshLayout)?.let { it.isRefreshing = false } };

    }

}
