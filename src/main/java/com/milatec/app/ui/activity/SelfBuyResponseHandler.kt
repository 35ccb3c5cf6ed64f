/*
 * Handles the command response of the self-buy flow. A guest session is sent to login. A
 * successful response stores the command data on the commodity screen and opens its url through
 * gotoShop. A failed one shows the server message. Whatever the outcome, it then stops the refresh
 * indicators and progress dialogs.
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
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.net.URLEncoder

class SelfBuyResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (is_guest){
                ToastUtil.toast(message,thisActivity)
                // Records this activity as commonX.loginForwardActivity before the login screen
                // starts; the home screen stays open and any other one is finished.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            }else{
                if (status){
                    // A null data is only logged; the cast below then yields null and no shop page
                    // opens.
                    if (data==null){
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess","已成功解析data——${data}")
                    // Only the activity still in front updates commandData.
                    thisActivity.takeIf { commonX.currentActivity == thisActivity }?.run {
                    commodityActivity.commandData = data as? CommandData
                        commodityActivity.commandData?.let {
                            // The url is URL-encoded because it travels as the h5Url query
                            // parameter of the deep link.
                            commodityActivity.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=${URLEncoder.encode(it.url)}")
                        }
                    }
                }else{
                    ToastUtil.toast(message,thisActivity)
                    thisActivity.takeIf { commonX.currentActivity == thisActivity }?.run {
                    }
                }
            }
        }
        // This cleanup runs after every branch, including the guest one.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}

// CommodityActivity.selfBuy: the result of the command request.
internal fun selfBuySuccessAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    SelfBuyResponseHandler<CommandData>(thisActivity, commodityActivity)
