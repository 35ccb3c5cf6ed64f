/*
 * Applies the first-page response requested by HomeTabRefresh. A guest response shows its message,
 * records this activity as commonX.loginForwardActivity and opens the login screen with action
 * logout. It then finishes the activity unless it is HomeActivity. Otherwise, a successful
 * response with data, while this activity is still current, replaces the adapter's and goodList's
 * contents and stores the cursor; a failed response only toasts.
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

//刷新callBack
class HomeTabRefreshOnResult<T>(private val thisActivity:MagicBaseActivity, private val isShowToast:Boolean,private val owner:HomeTabRefresh):Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //为游客身份，跳转登陆界面
        if(t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // Returning here skips ActionStopRefresh and the spinner reset below, so the spinner
            // that HomeTabRefresh turned on is not turned off here.
            return
        }
        if (t.status) {
            //加载成功
            if(t.data==null)  NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")

            if(commonX.currentActivity==thisActivity && t.data!=null) {
                val goodBaseVOList=(t.data!! as ProductData).items


                owner.fragment.superSearchRecyclerAdapter.clear()
                owner.fragment.superSearchRecyclerAdapter.addAll(goodBaseVOList)
                // The stored cursor is what HomeTabLoadMore sends next, so paging continues after
                // this page.
                owner.fragment.next = (t.data as ProductData).next

                owner.fragment.goodList.clear()
                owner.fragment.goodList.addAll(goodBaseVOList)

            }
        } else {
            //加载失败
            if(isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if(commonX.currentActivity==thisActivity) {
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
