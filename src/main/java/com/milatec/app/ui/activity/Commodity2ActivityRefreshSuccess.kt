/*
 * Success action for the misc-info request, run on the main thread after the doOnNext guard. A
 * guest reply sends the user to login and stops. A reply with status true and data fills the
 * postage and insurance badges, the sales count and the slider images before calling refreshOther.
 * Status false or null data only call refreshOther, and status false also shows a toast when
 * toasts are enabled. Except in the guest case, it ends by posting ActionStopRefresh and stopping
 * the swipe-refresh spinner.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.MiscInfo
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.tmall.ultraviewpager.UltraViewPager

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ActivityRefreshSuccess<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean,
                                          private val headerView: View, private val refresh: Commodity2ActivityRefreshHeaderFunction) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {

        // Guest case: shows the toast, sets the login target and opens LoginMainActivity with
        // action logout. HomeActivity stays open, any other activity finishes, and the early
        // return skips the stop-refresh steps below.
        if (t!!.is_guest == true) {
            ToastUtil.toast(t!!.message, activity!!)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
            return
        }

        if (t!!.status) {
            // A null data is only logged here; the header is then filled as after a failed reply.
            if (t.data == null) NLog.e("okhttp:data is null")

            NLog.e("okhttp_sucess", "已成功解析data——${t!!.data}")
            // Both branches require the activity to still be current; if it is not, only the
            // stop-refresh steps run.
            if (commonX.currentActivity == activity && t.data == null) {
                refresh.activity!!.refreshOther()
            } else if (commonX.currentActivity == activity) {
                //net success then get it .
                val info = t.data!! as MiscInfo

                val product = state.commonProductData

                headerView.findViewById<LinearLayout>(R.id.ll_postage).setVisibility(if (info.free_shipment) View.VISIBLE else View.GONE)
                headerView.findViewById<LinearLayout>(R.id.ll_insurance).setVisibility(if (info.is_prepay) View.VISIBLE else View.GONE)

                product.sales_count = info.sales_count
                refresh.activity!!.imgList.clear()
                // Empty slides: imgList takes the intent images and the product lists stay
                // unchanged. For example, 3 slides replace imgList, slide_images and images with
                // those 3.
                if (info.slides!!.size == 0)
                    refresh.activity!!.imgList.addAll(refresh.activity!!.getImageFromIntent())
                else {
                    refresh.activity!!.imgList.addAll(info.slides!!)
                    product.slide_images!!.clear()
                    product.slide_images!!.addAll(info.slides!!)
                    product.images!!.clear()
                    product.images!!.addAll(info.slides!!)
                }
                refresh.activity!!.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()


                refresh.activity!!.refreshOther()

            }
        } else {
            if (this@Commodity2ActivityRefreshSuccess.isShowToast) ToastUtil.toast(t!!.message, activity!!)
            if (commonX.currentActivity == activity)
                refresh.activity!!.refreshOther()
        }

        // Reached after either status branch.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
