/*
 * Handles a parsed ResponseWrapper on the success side of an Rx subscription for a
 * MagicBaseActivity. A guest response shows the message, stores the activity in
 * commonX.loginForwardActivity, opens LoginMainActivity with action=logout and returns early.
 * Otherwise status chooses function(data) or failFunction(), and each runs only while thisActivity
 * is still commonX.currentActivity.
 */
package com.milatec.app.source

import android.content.Context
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt392<T>(private val thisActivity:MagicBaseActivity,
                   private val  function:(t:T)->Unit,
                   private val   isShowToast:Boolean,
                   private val failFunction:()->Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if(wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity is kept on the back stack, and every other activity finishes here.
            if(thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // When data is null, function is skipped even though status is true, and
                // failFunction is not called either.
                wrapper.data?.let { function(it) }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message,thisActivity as Context)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // The guest branch returned before this point, so the refresh stop and spinner reset
        // happen only for status responses. The as? cast leaves layouts without a
        // SwipeRefreshLayout of that id untouched.
        MagicBus.post(ActionStopRefresh())
       (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
