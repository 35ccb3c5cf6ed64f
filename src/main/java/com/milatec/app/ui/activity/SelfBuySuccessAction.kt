/*
 * Handles a self-buy response. A guest response sends the user to login and returns at once. A
 * successful one stores the CommandData on commodityActivity and opens its url through gotoShop,
 * and a failed one toasts the message. Both non-guest paths then post ActionStopRefresh, stop the
 * swipe_refresh spinner and dismiss both progress indicators.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.util.gotoShop
import org.jetbrains.anko.startActivity
import java.net.URLEncoder
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccessAction<T>(private val thisActivity: MagicBaseActivity,
                                      private val commodityActivity: Commodity2Activity)
    : Action1<ResponseWrapper<out T?>> {
    override fun call(t: ResponseWrapper<out T?>) {
        if(t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            // loginForwardActivity is set before login starts; HomeActivity stays open, and any
            // other activity finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if(t.status){
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            val result = t.data
            // It acts only while this activity is still current and data is non-null; the cast
            // throws ClassCastException if T is not CommandData.
            if(commonX.currentActivity==thisActivity && result != null) {
                val data = result as CommandData
                commodityActivity.commandData = data

                commodityActivity.commandData?.apply {
                    // url is URL-encoded and appended as a query value to a fixed deep-link
                    // prefix.
                    commodityActivity.gotoShop(
                                "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(url))
                }
            }

        }else {
            ToastUtil.toast(t.message, thisActivity)
            if(commonX.currentActivity==thisActivity) {

            }
        }

        // The as? cast makes the spinner step a no-op when swipe_refresh is missing or is not a
        // SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
