/*
 * Applies a refresh response. A guest response shows its message, makes this activity the login
 * forward target and opens LoginMainActivity with action logout. A status-true response with data,
 * while this activity is still current, replaces both the adapter contents and goodList and stores
 * the paging fields. A failed status only toasts when allowed.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class TypeActivityRefreshSuccess<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: TypeActivityRefresh) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            // Any activity other than HomeActivity is finished after login is opened.
            if (thisActivity !is HomeActivity) thisActivity.finish()

            // Returning here skips the ActionStopRefresh post and the spinner reset at the end.
            return
        }

        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity != thisActivity) {
                //当前activity改变了，不用更新界面
            } else if (t.data != null) {
                // The cast expects ProductData. A null data skips this update; the refresh
                // is still stopped below.
                val tmpr = t.data!! as ProductData

                // This becomes the cursor TypeActivityLoadMore sends for the following page.
                owner.activity.next = tmpr.next

                owner.activity.list_id = tmpr.list_id
                val easy_recycler_view = owner.activity.findViewById<EasyRecyclerView>(R.id.recycler_view)
                // The list scrolls to the top because its contents are about to be replaced
                // entirely.
                easy_recycler_view.recyclerView.scrollToPosition(0)

                owner.activity.adapter.clear()
                owner.activity.adapter.addAll(tmpr.items)

                owner.activity.goodList.clear()
                owner.activity.goodList.addAll(tmpr.items)

                owner.activity.list_id = tmpr.list_id
                owner.activity.search_id = tmpr.search_id

                val refresh_layout = owner.activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

                refresh_layout.setRefreshing(false)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity != thisActivity) {
                //当前activity改变了，不用更新界面
            }
        }

        // This is reached for status true and false alike, and also when the activity changed, so
        // the spinner stops in every non-guest case.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }

}
