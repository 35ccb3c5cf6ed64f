/*
 * Applies a Refresh2 response to the fragment. A guest response opens LoginMainActivity with
 * action set to logout and closes the activity unless it is HomeActivity. It then returns before
 * the spinner is stopped. A successful response with data, while the activity is still current,
 * replaces the adapter items and goodList with the new items and stores next, list_id and
 * search_id on the fragment. A failed status only toasts its message when isShowToast is true.
 * Every non-guest path ends by posting ActionStopRefresh and stopping the refresh_layout spinner.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class Refresh2ResponseHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val action: Refresh2Action
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (it.is_guest) {
            // The guest toast ignores isShowToast.
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (it.status) {
            // Null data is only logged; the update below is then skipped, as it is when this
            // activity is no longer current.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            /*执行显示操作*/
            if (commonX.currentActivity != thisActivity || it.data == null) {

            } else {
                // data was excluded from being null just above, so the assertion cannot throw
                // here, but the cast fails if T is not SuperSearchData.
                val search = it.data!! as SuperSearchData
                val adapter=action.fragment.superSearchRecyclerAdapter
                // Clearing before adding replaces the list instead of appending: 20 old items and
                // 10 new ones leave 10.
                adapter.clear()
                adapter.addAll(search.items)
                action.fragment.next=search.next
                action.fragment.list_id=search.list_id
                action.fragment.search_id=search.search_id
                // goodList is refilled with the same items as the adapter, so both hold one page.
                action.fragment.goodList.clear()
                action.fragment.goodList.addAll(search.items)
            }

        } else {
            if (isShowToast) {
                ToastUtil.toast(it.message, thisActivity)
            }
        }
        // Only the guest path, which returned early, misses this step.
        MagicBus.post(ActionStopRefresh())
        val mag_layout = action.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        mag_layout?.setRefreshing(false)
    }
}
