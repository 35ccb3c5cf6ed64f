/*
 * Success handler for the search request, run after MenuWebviewActivitySearchGuard in the same
 * stream. It sends guests to login, opens the product page for a found result, or toasts the
 * failure message. Then it clears progress indicators and refresh state. It reads and writes
 * shared state and commonX.
 */
package com.milatec.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MenuWebviewActivitySearchResponse<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val menuActivity: MenuWebviewActivity
): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response on a non-search request records thisActivity as the page to return to
        // and opens login with action logout. It then returns early, skipping the cleanup at the
        // end.
        if(wrapper.is_guest && !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf(
                "action" to "logout"
            ))
            // HomeActivity stays in the back stack; any other activity closes.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (wrapper.status) {
            // Null data is only logged; the as? cast below then yields null and nothing opens.
            wrapper.data?:NLog.e("okhttp:data is null")
            // 跳转到商品
            if(commonX.currentActivity == thisActivity) {
                (wrapper.data as? SearchData)?.apply {
                    // The item is stored in shared state before CommodityActivity starts, and its
                    // id is passed as product_id.
                    state.commonProductData = item
                    AnkoInternals.internalStartActivity(menuActivity, CommodityActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "product_id" to this.item.id
                    ))
                }
            }
        } else {
            // The toast is skipped for SuperSearchActivity while state.isSearch holds, or once
            // when no_toast is set; no_toast is reset here.
            if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_product) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
