/*
 * Applies a Refresh2Lambda response to its fragment, replacing the shown items instead of
 * appending them. A guest response opens the login screen with action logout and finishes the
 * activity unless it is HomeActivity. A successful response with data, while the activity is still
 * current, resets the list and stores the next cursor; a failed one only toasts. Unlike
 * HomeTabRefreshOnResult, the guest branch does not return, so every path ends by posting
 * ActionStopRefresh and clearing the spinner.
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
class HomeTabRefresh2OnResult<T>(private val thisActivity:MagicBaseActivity, private val isShowToast:Boolean,private val owner: Refresh2Lambda):Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        //为游客身份，跳转登陆界面
        if(t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // ActionStopRefresh and the spinner reset at the end still run for guests.
        } else if (t.status) {
            //加载成功
            if(t.data==null)  NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")

            // The !! and the ProductData casts rest on this null check; a payload of another type
            // throws ClassCastException inside the subscriber.
            if(commonX.currentActivity==thisActivity && t.data!=null) {
                val goodBaseVOList=(t.data!! as ProductData).items


                // Adapter and goodList are each cleared, then filled with the same list, so 30 old
                // items become the 20 just returned.
                owner.fragment.superSearchRecyclerAdapter.clear()
                owner.fragment.superSearchRecyclerAdapter.addAll(goodBaseVOList)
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
