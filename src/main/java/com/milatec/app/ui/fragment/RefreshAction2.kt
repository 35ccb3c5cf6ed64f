/*
 * Handles a search-portal response on the home tab. It stores keywords on the fragment reached
 * through RefreshHandler, then starts the product request. That request's responses pass through
 * RefreshActionNoProgress11Check to RefreshAction2Success, and its errors go to
 * RefreshAction2Failure. A guest response sends the user to login instead.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshAction2<T>(private val thisActivity: MagicBaseActivity, val parent: RefreshHandler):Action1<com.milatec.app.source.ResponseWrapper<out T>>{
    override fun call(t: com.milatec.app.source.ResponseWrapper<out T>) {
        // A guest response skips everything below, including the spinner reset at the end. It
        // records this activity as loginForwardActivity before opening the login screen.
        if (t.is_guest) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = this.thisActivity
            this.thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays alive behind the login screen; any other activity is finished.
            if ((this.thisActivity is HomeActivity).not()) {
                this.thisActivity.finish()
            }
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

                // Nothing happens here unless the user is still on thisActivity and data is
                // non-null; otherwise only the logging above runs.
                if (commonX.currentActivity == thisActivity && t.data != null) {
                    run {

                        val bean: com.milatec.app.data_transfer_object.SearchPortalData = t.data!! as com.milatec.app.data_transfer_object.SearchPortalData
                        // At most the first eight keywords are appended to the fragment's
                        // keyWordList, reached as RefreshHandler.parent.
                        this.parent.parent.keyWordList.addAll(bean.keywords.take(8))
                        val observable: Observable<com.milatec.app.source.ResponseWrapper<com.milatec.app.data_transfer_object.ProductData>> = parent.parent.api.getDtkItemsHome("","1")

                            val onRefresh = parent.parent.requireActivity() as MagicBaseActivity
                            // The request runs on the io scheduler and delivers on the main
                            // thread. The doOnNext guard runs before the success action, so if the
                            // screen has changed, its Throwable reaches RefreshAction2Failure,
                            // which shows no toast.
                            val subscription: Subscription = observable
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(RefreshActionNoProgress11Check(onRefresh, true, this))
                                    .subscribe(RefreshAction2Success(onRefresh, true, this), RefreshAction2Failure(onRefresh, true, this))
                            subscription.addInList(onRefresh.subscriptionList)

                    }
                }

            } else {
                thisActivity.toast(t.message)
                if (commonX.currentActivity == thisActivity) {
                    run {
                    }
                }
            }
            // This runs for both true and false status, so the spinner and both progress views are
            // cleared once this response is handled, while the product request may still be
            // running.
            run {
                MagicBus.post(ActionStopRefresh())
                val findViewById: SwipeRefreshLayout? = this.thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
                findViewById?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            }

        }

    }
}
