/*
 * Handles a parsed similar-products response by trying cases in order: guest session, success,
 * then other failure. A guest is sent to LoginMainActivity with action logout. On success, while
 * this activity is still current, the items replace the CommodityActivity's listSame and the
 * same-products adapter is refreshed. The ll_same header block is shown only when items exist, and
 * then the leader-status request starts. For non-guest responses the handler ends by stopping
 * refresh.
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

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SimilarHandler<T>(private val thisActivity: MagicBaseActivity,
                        private val isShowToast: kotlin.Boolean,
                        private val commodityActivity: CommodityActivity?) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        when {
            // The guest check comes first and returns early, so neither the success path nor the
            // refresh cleanup runs for a guest.
            t.is_guest -> {
                ToastUtil.toast(t.message,thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                if(thisActivity !is HomeActivity) thisActivity.finish()
                return
            }
            t.status -> {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // The UI is updated only when this screen is still current and data is present;
                // null data is just logged.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    val data = t.data!! as ProductData
                    // Clearing before addAll replaces the list instead of appending to it, so
                    // repeated responses don't stack duplicate items.
                    commodityActivity!!.listSame.clear()
                    commodityActivity.listSame.addAll(data.items)
                    commodityActivity.sameAdapter?.notifyDataSetChanged()
                    // With 0 items the ll_same header block becomes GONE; with 3 items it becomes
                    // VISIBLE.
                    if (data.items.isEmpty()){
                        commodityActivity.headerView.find<LinearLayout>(R.id.ll_same).visibility = View.GONE
                    }else
                    {
                        commodityActivity.headerView.find<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
                    }
                    // From this handler, leader status is requested only after a successful
                    // similar load; it is skipped when data is null or the screen has changed.
                    commodityActivity.getLeaderStatus()
                }
            }
            else -> {
                if (isShowToast)
                    ToastUtil.toast(t.message,thisActivity)
                if (commonX.currentActivity == thisActivity) {

                }
            }
        }
        // Every response except a guest one reaches this point, failures included, so the spinner
        // always stops.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

}

// CommodityActivity.getSimilar: the result.
internal fun similarSuccessAction(thisActivity: MagicBaseActivity, isShowToast: Boolean, commodityActivity: CommodityActivity) =
    SimilarHandler<ProductData>(thisActivity, isShowToast, commodityActivity)
