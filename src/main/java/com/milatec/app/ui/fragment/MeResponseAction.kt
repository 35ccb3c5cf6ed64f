/*
 * Handles the first stage of a refresh, the response carrying MeData. A guest response sends the
 * user to login. A successful one, while this activity is still current, stores MeData in state
 * and chains a profile request that runs on the io scheduler and is observed on the main thread.
 * That request passes through MeResponseSideEffect, so ProfileResponseAction runs only while the
 * same activity is in front, and ProfileErrorAction runs otherwise. Every branch ends by posting
 * ActionStopRefresh and clearing the swipe spinner.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeResponseAction<T>(val thisActivity: MagicBaseActivity, val isShowToast:Boolean, val outer:HomeTabOneFragmentRefreshResultAction<*>):Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = thisActivity
            // The login screen receives action set to logout. HomeActivity stays underneath, and
            // any other activity is finished.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
			if (t.data==null){
				NLog.e("okhttp:data is null")
			}
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")
            // Null data is only logged above. This check skips the cast and the whole profile
            // chain when data is null or when another activity has come to the front.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                state.meData=t.data!! as MeData
                // the outer chain leads back to the fragment that started the refresh
                val profileRequest = outer.outer.api.getProfile()
                val baseActivity = outer.outer.activity!! as BaseActivity
                // This dialog is dismissed by ProfileResponseAction or ProfileErrorAction,
                // whichever ends the chain.
                baseActivity.showProgressDialog()
                profileRequest.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(MeResponseSideEffect(baseActivity,this))
                        .subscribe(ProfileResponseAction(baseActivity,this), ProfileErrorAction<UserProfileData>(baseActivity,this))
                        .addInList(baseActivity.subscriptionList)
            }
        }else{
            if (isShowToast){
                thisActivity.toast(t.message)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Runs for guest, success and failure alike. It usually runs before the chained profile
        // request has delivered anything, because that result arrives later through the
        // main-thread scheduler.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing=false

    }
}

/**
 * doOnNext of the profile request started by [MeResponseAction]: ends the chain, through its
 * error handler, once the screen that started it is no longer in front.
 */
class MeResponseSideEffect<T>(val thisActivity: BaseActivity, val outer: MeResponseAction<*>) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The check happens when the profile response is emitted. The thrown Throwable carries the
        // marker message that both error actions compare against to stay silent.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
