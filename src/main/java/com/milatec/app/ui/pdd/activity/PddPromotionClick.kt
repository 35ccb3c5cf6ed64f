/*
 * Requests a promotion for the current goods when the user is logged in, using the same shared 500
 * ms debounce. The RxJava 1 chain runs the request on the io scheduler and delivers results on the
 * main thread. PddPromotionNextAction reacts to the response status first, then
 * PddPromotionSuccessAction closes the dialog and the activity. PddPromotionErrorAction handles
 * failures.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.MyErrorAction
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.activity.LoginMainActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddPromotionClick(private val clickedView: View, private val activity: PddCommodityActivity) {

   suspend fun CoroutineScope.onClick(view: View?) {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            if (NetSource.token.isEmpty()) {
                activity.startActivity<LoginMainActivity>()
            } else {
                // The progress dialog is shown while the chain is being built, before
                // subscription, so the success or error action has to dismiss it.
                activity.api
                        .getPddPromotion( activity.goods_id, activity.search_id)
                        .also { activity.showProgressDialog() }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(PddPromotionNextAction(activity, this@PddPromotionClick))
                        .subscribe(
                                PddPromotionSuccessAction(activity, this@PddPromotionClick),
                                PddPromotionErrorAction<Throwable>(activity, this@PddPromotionClick)
                        )
                        .addInList(activity.subscriptionList)
            }
        }
    }
}

class PddPromotionNextAction<T>(private val activity: MagicBaseActivity, private val owner: PddPromotionClick) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>?) {
        // A null wrapper throws here, and inside doOnNext that exception is routed to the error
        // action.
        wrapper!!
        if (wrapper.status) {
            ToastUtil.toast("购买成功", activity)
        } else {
            // A false status is reported as a MyErrorAction on MagicBus with the server code and
            // message, not as an Rx error, so the success action still runs afterwards.
            MagicBus.post(MyErrorAction(wrapper.code, wrapper.message.toString()))
        }
    }

}

class PddPromotionSuccessAction<T>(private val activity: MagicBaseActivity, private val owner: PddPromotionClick) : Action1<T> {
    override fun call(wrapper: T?) {
        // Runs after doOnNext for each response, so the activity finishes whether the status was
        // true or false.
        activity.dismissProgressDialog()
        activity.finish()
    }
}
