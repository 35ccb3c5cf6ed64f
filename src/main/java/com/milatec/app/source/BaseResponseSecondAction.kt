/*
 * Handles a parsed ResponseWrapper for a request made by thisActivity. For a guest response it
 * shows the message, stores thisActivity in commonX.loginForwardActivity and opens
 * LoginMainActivity. Otherwise it calls function when status is true and failFunction when it is
 * false. It then clears the progress dialogs and the refresh indicators.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseResponseSecondAction<T> (val thisActivity: BaseActivity,
                             val function: (T?) -> Unit,
                             val failFunction: (ResponseWrapper<T?>) -> Unit,
                             val shouldShowProgressDialog:Boolean,
                             val errorFunction:(Throwable?)->Unit): Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // The guest branch returns before the cleanup below, so progress views and swipe refresh
        // are left unchanged. HomeActivity stays in the back stack, while any other activity is
        // finished.
        if (wrapper.is_guest ) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else {
            if (wrapper.status) {
                // Null data is only logged; function still receives the null.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Callbacks run only while this activity is still current, so a late response is
                // dropped, but the cleanup below still runs.
                if (commonX.currentActivity == thisActivity)
                    function(wrapper.data)
            } else {
                // no_toast suppresses a single failure toast and is reset here, so the next
                // failure shows its message again.
                if((thisActivity is SuperSearchActivity&&state.isSearch) || thisActivity.no_toast){
                    thisActivity.no_toast=false
                }else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)
                    // The cast only widens the type argument to match failFunction's
                    // ResponseWrapper<T?> parameter.
                    failFunction(wrapper as ResponseWrapper<T?>)
            }
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            if(shouldShowProgressDialog){
                thisActivity.dismissProgressDialog()
            }
            (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply {
                isRefreshing = false
            }
        }
    }
}
