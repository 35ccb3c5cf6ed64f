/*
 * Handles a parsed server response for one activity. A guest response redirects to the login
 * screen and returns at once. Otherwise `status` chooses between `function` and `failFunction`,
 * and each runs only while `thisActivity` is still `commonX.currentActivity`. The refresh and
 * progress indicators are then cleared.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt297<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if(wrapper.is_guest){ //游客状态
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open beneath the login screen, while any other activity is
            // finished.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // Returning here skips the cleanup at the end, so guest responses leave the refresh
            // and progress indicators as they are.
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // If the user has moved to another screen, the result is dropped, but the cleanup
            // below still runs.
            if (commonX.currentActivity == thisActivity) {
                // The `?.let` means a successful response with null data never reaches `function`.
                wrapper.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }

        // This cleanup is reached from both the success and the failure branch.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.fresh_main) as? SwipeRefreshLayout)?.isRefreshing=false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
