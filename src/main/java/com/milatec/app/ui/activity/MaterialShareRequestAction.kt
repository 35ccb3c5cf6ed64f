/*
 * Rx success callback for the shareable-groups request on the material share screen. A guest
 * response sends the user to login. A successful response stores the groups on
 * MaterialShareActivity and, if the activity is still current, chains a request for the product's
 * material push state. That request's result goes to MaterialShareSuccessAction or
 * MaterialShareErrorAction. Non-guest responses end by clearing progress dialogs and refresh
 * spinners.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.PushStateData
import com.milatec.app.data_transfer_object.ShareableGroupsData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareRequestAction<T>(private val activity: BaseActivity, private val shareActivity: MaterialShareActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Guests are sent to LoginMainActivity after this activity is stored in
        // commonX.loginForwardActivity. The activity finishes unless it is HomeActivity, and the
        // early return skips the cleanup at the end.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            if (activity !is HomeActivity)
                activity.finish()
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            // A response that arrives after the user has moved to another screen changes nothing
            // here, so a late result does not write into a stale activity.
            if (commonX.currentActivity == activity) {
                // If data or its group list is null, shareableGroups becomes an empty list instead
                // of null.
                val data=wrapper.data as ShareableGroupsData?
                shareActivity.shareableGroups=data?.groups?.toMutableList()?:ArrayList()

                //push codes
                val materialPush = shareActivity.api.getMaterialPush(state.commonProductData.id)
                shareActivity.showProgressDialog()
                // The push request runs on the io scheduler and delivers on the main thread.
                // CurrentActivityCheck sees each result first, and the subscription joins
                // subscriptionList.
                materialPush.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CurrentActivityCheck<PushStateData>(shareActivity))
                        .subscribe(MaterialShareSuccessAction<PushStateData>(shareActivity),
                                MaterialShareErrorAction<PushStateData>(shareActivity))
                        .addInList(shareActivity.subscriptionList)
            }

        } else {
            // The failure toast is skipped for a SuperSearchActivity while state.isSearch is set,
            // or when no_toast is set. Clearing no_toast right after limits that suppression to
            // this response.
            if(!((activity is SuperSearchActivity&&state.isSearch)||activity.no_toast)) ToastUtil.toast(wrapper.message, activity)
            activity.no_toast=false
            if (commonX.currentActivity == activity) {

            }
        }
        // Cleanup covers the global ProgressView, bus listeners through ActionStopRefresh, the
        // activity dialog and any refresh spinner.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.dismissProgressDialog()
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
