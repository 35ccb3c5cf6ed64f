/*
 * Consumes a parsed ResponseWrapper on the success path of an Rx chain. A guest response redirects
 * to login. A successful response with data puts its SearchData item into shared state and opens
 * ShareActivity. A failed response toasts its message. All paths except the guest path then reset
 * the refresh and progress UI.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R.id
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FunctionClickTbResponse<T>(
    private val thisActivity: MagicBaseActivity,
    private val handler: FunctionClickHandler,
    private val fromStr:String
):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {

        // For guests, thisActivity is remembered as loginForwardActivity and login is opened. Only
        // a HomeActivity survives; other activities are finished.
        if(t.is_guest){
            ToastUtil.toast(t.message,thisActivity)
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // The early return bypasses the cleanup at the end, so indicators stay as they are.
            return
        }
        if(t.status){
            // Missing data is logged but still treated as success, and it skips the navigation
            // below.
            if(t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")
            // Requires that the user is still on the requesting screen. The cast assumes a
            // SearchData payload, and any other type throws ClassCastException.
            if(commonX.currentActivity==thisActivity && t.data!=null){
                state.commonProductData=(t.data!! as SearchData).item
                // Shared state is filled first, then ShareActivity starts from handler.owner's
                // activity.
                handler.owner.requireActivity().startActivity<ShareActivity>()
            }

        }else{
            ToastUtil.toast(t.message,thisActivity)
        }
        // This is reached whether status was true or false.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout= thisActivity.findViewById<View>(id.recycleRefreshLayout)
        if(swipeRefreshLayout!=null && swipeRefreshLayout is SwipeRefreshLayout){
            swipeRefreshLayout.isRefreshing=false
        }
        thisActivity.dismissProgressDialog()

        ProgressView.dismissProgress()
    }
}
