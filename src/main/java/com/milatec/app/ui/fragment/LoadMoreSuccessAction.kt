/*
 * Applies a load-more reply to HomeTabOneFragment on the main thread. A guest reply sends the user
 * to login and returns early. A successful reply appends the new items only while the requesting
 * activity is still current, and any other reply just shows the server message. Every non-guest
 * path ends by posting ActionStopRefresh and stopping the home refresh spinner.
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

class LoadMoreSuccessAction<T>(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: LoadMoreAction
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            // Guest session: send the user to the login screen
            ToastUtil.toast(wrapper.message, activity)
            // Records this activity in commonX before LoginMainActivity is started with the extra
            // action set to logout; HomeActivity stays open, any other activity is finished.
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>(
                "action" to "logout"
            )
            if (activity !is HomeActivity) {
                activity.finish()
            }
            // Returning here skips ActionStopRefresh and the spinner reset at the end.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

            if (commonX.currentActivity == activity && wrapper.data == null) {
                outer.fragment.superSearchRecyclerAdapter.addAll(arrayListOf())
            } else if (commonX.currentActivity == activity){
                // Throws ClassCastException if the data is not ProductData. next is updated before
                // the items are added, so the cursor for the following request comes from this
                // reply.
                val data = wrapper.data!! as ProductData
                outer.fragment.next = data.next
                outer.fragment.superSearchRecyclerAdapter.addAll(data.items)
                outer.fragment.goodList.addAll(data.items)
            }

        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.homeone_refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
