/*
 * Applies a similar-products response to Commodity2Activity and then starts the leader-status
 * request. Guest responses redirect to login the same way the leader-status handler does. A
 * successful body replaces list_same, refreshes same_adapter and shows or hides the ll_same header
 * section. A failure shows a toast when allowed.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SimilarSuccess<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val commodityActivity: Commodity2Activity) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Returning here skips the refresh reset and the leader-status request.
        if (wrapper.`is_guest`) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Only the current screen with non-null data is updated.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // The cast assumes a ProductData response. Null data is logged above and
                // skipped here.
                with(wrapper.data!! as ProductData) {
                    // Clearing before addAll replaces the list instead of appending to it, so
                    // repeated refreshes do not duplicate items. notifyDataSetChanged then redraws
                    // the list.
                    commodityActivity.list_same.clear()
                    commodityActivity.list_same.addAll(items)
                    commodityActivity.same_adapter?.notifyDataSetChanged()
                    // With 0 items the ll_same section is set to GONE, and with 3 items it is
                    // VISIBLE.
                    if (items.isEmpty()){
                        commodityActivity.headerView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
                    }else{
                        commodityActivity.headerView.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                    }
                    // Leader status is requested only after similar products load into a current
                    // screen, so guest, failed or null-data responses never start it from here.
                    commodityActivity.getLeaderStatus()
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)
        }?.let {
            it.isRefreshing = false
        }
    }
}
