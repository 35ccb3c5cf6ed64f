/*
 * A click listener for buying a commodity. A click within 500 ms of the last recorded one on ViewX
 * is ignored. Users without a token are sent to login. Users with a token must pass the Taobao
 * auth check before a command is requested for the current product. The response is checked by
 * ActivityCheckAction on the main thread and then passed to CommandResultAction or, on any error,
 * to CommandErrorAction.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.actions.checkTaobaoAuth
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import kotlinx.coroutines.MainScope

class CommodityPurchaseOnClick(private val clickedView: View, val activity: CommodityActivity)
    : CoroutineScope by MainScope(), View.OnClickListener {

    override fun onClick(v: View?) {
        // ViewX.touchTime is shared with the other listeners, so a click on any of them also
        // blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime < 500)
            return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        if (NetSource.token.isEmpty()) {
            activity.startActivity<LoginMainActivity>()
        } else {
            if (!checkTaobaoAuth(activity, state.userProfileData))
                return
            val command: Observable<ResponseWrapper<CommandData>> = activity.api.getCommand(state.commonProductData)
            // Both the result handler and the error handler dismiss this dialog.
            activity.showProgressDialog()
            val subscribe = command.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ActivityCheckAction(activity, this)).subscribe(CommandResultAction(activity, this),
                            CommandErrorAction(activity, this))
            // The subscription is added to the activity's subscriptionList.
            subscribe.addInList(activity.subscriptionList)
        }
    }
}
