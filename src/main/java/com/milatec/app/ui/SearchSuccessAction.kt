/*
 * Handles a search response in three branches. A guest response outside search sends the user to
 * login. A successful response with data stores the item and opens CommodityActivity. A failed
 * response toasts the server message unless that is suppressed. The success and failure branches
 * then clear the progress dialog and ProgressView, post ActionStopRefresh and stop the layout_pull
 * spinner.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SearchSuccessAction<T>(private val thisActivity: BaseActivity,
                             private val isSearch: Boolean,
                             private val webActivity: CommonWebViewActivity
) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // For a guest response while not searching, this activity is saved as the login return
        // target and login opens with action logout. HomeActivity stays alive and other activities
        // finish. The early return skips the progress cleanup below.
        if (responseWrapper.is_guest&&!isSearch){
            ToastUtil.toast(responseWrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)thisActivity.finish()
            return
        }
        if (responseWrapper.status){
            if (null==responseWrapper.data)NLog.e("okhttp:data is null")
            // Data that arrives after the user has moved to another activity is dropped, but the
            // cleanup at the end still runs.
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {
                val searchData = (responseWrapper.data as SearchData?)
                // Not null here: the condition above skips a null data.
                state.commonProductData = searchData!!.item
                // The item goes into shared state first, so only its id has to travel as the
                // intent extra.
                webActivity.startActivity<CommodityActivity>("product_id" to searchData.item.id)
            }
        }else{
            // The toast is skipped for a SuperSearchActivity while state.isSearch is set, or when
            // no_toast is set. Either way this branch clears no_toast, so it silences only one
            // failure.
            if ((thisActivity is SuperSearchActivity && state.isSearch)|| thisActivity.no_toast){
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(responseWrapper.message,thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.layout_pull) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
