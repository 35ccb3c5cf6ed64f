/*
 * Handles a load-more response for the super-search list. A guest response toasts its message,
 * opens the login screen with a logout action and returns early, skipping the refresh-stop steps.
 * A successful response appends the next page to the fragment and records its paging ids. A failed
 * response may toast its message. Both of these paths then post ActionStopRefresh and stop the
 * swipe spinner.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LoadMoreResponseHandler<T>(private val activity:MagicBaseActivity, private val isShowToast: Boolean, private val loadMore: LoadMoreAction):
    Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        //网络响应显示提示框
        if(responseWrapper.is_guest){
            ToastUtil.toast(responseWrapper.message,activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity stays open behind the login screen, and any other activity is closed.
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return;
        }
        if (responseWrapper.status) {
            //解析数据成功
            if(responseWrapper.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)

            // A page is applied only while this activity is still current; a stale response is
            // logged and then dropped.
            if(commonX.currentActivity==activity) {
                val superSearchData = responseWrapper.data as SuperSearchData
                // This page's next, list_id and search_id overwrite the fragment's values. Its
                // items are added to both the adapter and goodList, which keeps the two lists in
                // step.
                loadMore.fragment.next = superSearchData.next
                loadMore.fragment.list_id = superSearchData.list_id
                loadMore.fragment.search_id = superSearchData.search_id
                loadMore.fragment.superSearchRecyclerAdapter.addAll(superSearchData.items)
                loadMore.fragment.goodList.addAll(superSearchData.items)
            }

        } else {
            //提示错误信息
            if (isShowToast) {
                ToastUtil.toast(responseWrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.activity_content_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
