/*
 * Applies a load-more response to the TypeActivity held by handler. A guest response shows its
 * message, opens LoginMainActivity with action logout, and finishes the screen unless it is
 * HomeActivity. A successful response appends its ProductData items and stores the next paging
 * cursor, list_id and search_id, but only while this activity is still current. Every non-guest
 * path ends by posting ActionStopRefresh and stopping the swipe-refresh spinner.
 */
package com.milatec.app.ui.activity

import android.view.View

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

class LoadMoreSuccessAction<T>(
    private val thisActivity: MagicBaseActivity
    , private val isShowToast: Boolean
    , private val handler: TypeActivityLoadMore
) : Action1<ResponseWrapper<out T>> {


    override fun call(wrapper: ResponseWrapper<out T>) {
        if(wrapper.is_guest){
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here means the guest path skips ActionStopRefresh and the spinner reset
            // below.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == this.thisActivity && wrapper.data != null) {//仅在仍处于当前界面时更新数据
                // The payload is cast to ProductData, so this action only suits responses carrying
                // that type.
                val data = wrapper.data!! as ProductData
                handler.activity.next = data.next
                handler.activity.adapter.addAll(data.items)
                // goodList gets the same items as the adapter so the two lists stay in step.
                handler.activity.goodList.addAll(data.items)
                handler.activity.list_id = data.list_id
                handler.activity.search_id  = data.search_id

            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == this.thisActivity) {
            }

        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>( R.id.swipeRefresh)?.let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }



    }

}
