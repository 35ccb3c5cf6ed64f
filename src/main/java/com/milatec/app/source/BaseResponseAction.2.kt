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

/**
 * 用于各界面请求的回调,包括成功和失败
 * 如果你像自己弹吐司请activity类重写 no_toast
 */
class BaseResponseAction<T> (val thisActivity: BaseActivity,
                             val function: (T?) -> Unit,
                             val failFunction: (ResponseWrapper<T?>) -> Unit,
                             val shouldShowProgressDialog:Boolean,
                             val errorFunction:(Throwable?)->Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        // Guests get the toast and the login screen, then return here, skipping the callbacks and
        // the cleanup at the end.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        // data may be null even on success; function receives it unchecked as T?.
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity)
                function(wrapper.data)
        } else {
            // no_toast hides one toast only and is reset here; the search case clears it too.
            if((thisActivity is SuperSearchActivity&&state.isSearch) || thisActivity.no_toast){
                thisActivity.no_toast=false
            }else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // Callbacks run only while this activity is in front, but the cleanup below always
            // runs.
            if (commonX.currentActivity == thisActivity)
                failFunction(wrapper)
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Only the activity's own dialog depends on the flag; ProgressView is always dismissed.
        if(shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }
        (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
