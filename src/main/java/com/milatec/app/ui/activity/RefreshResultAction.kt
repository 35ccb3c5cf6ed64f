/*
 * Consumes a refresh response for the commodity screen. A guest response records this screen in
 * commonX.loginForwardActivity, opens login, and finishes the screen unless it is HomeActivity. A
 * successful response carrying SearchData replaces state.commonProductData and redraws the
 * commodity; a failed one only shows its message. After success or failure, ActionStopRefresh is
 * posted and the refresh spinner and progress dialogs are dismissed.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class RefreshResultAction<T>(private val thisActivity: MagicBaseActivity,
                                      private val commodity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        if (data.is_guest) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh post and the progress dismissal at the end.
            return
        }
        if (data.status) {
            // A missing payload is only logged, and the code still falls through to the success
            // handling.
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
            // The result is applied only if this screen is still current and data is present. The
            // cast throws if data is not SearchData.
            if (commonX.currentActivity == thisActivity) {
                val searchData = data.data as SearchData?
                if (searchData != null) {
                    state.commonProductData = searchData.item
                    commodity.refresh()
                }
            }
        } else {
            ToastUtil.toast(data.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        // The safe cast yields null when the activity has no refreshLayout view or that view is
        // another type, and the spinner reset is then skipped.
        val refreshLayout = thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
