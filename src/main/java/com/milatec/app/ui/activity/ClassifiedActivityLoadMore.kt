/*
 * Loads the next page of ClassifiedActivity's classified goods listing each time it is called. It
 * reads the paging cursor, category, sort and coupon filter from the owner and picks one of two
 * API calls by whether the network token is empty. The request runs on the IO scheduler, and
 * results arrive on the main thread. If another activity has become current, doOnNext throws a
 * marker error, and no toast is shown for it. On success the owner's next cursor is updated and
 * the items go through checkXinJiang.
 */
package com.milatec.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements ()->Unit so the owner can hold and call it like a lambda; this object keeps no state
 * of its own, and all of it lives in the owner.
 */
internal class ClassifiedActivityLoadMore(private val owner: ClassifiedActivity): ()->Unit {

    override fun invoke() {

        // When next is 0, no request is sent and the adapter only receives an empty list.
        if (owner.next == 0L){
            owner.adapter.addAll(listOf())
        }else{
            owner.is_loading = false
            // An empty NetSource.token selects getClassifiedGoodsDataV2 and a non-empty one
            // selects getClassifiedGoodsData; both take the same category, cursor, sort and
            // has_coupon arguments.
            val obv = when(NetSource.token.isEmpty()){
                true ->owner.api.getClassifiedGoodsDataV2(owner.classify, owner.next,owner.sort,owner.has_coupon)
                false ->owner.api.getClassifiedGoodsData(owner.classify, owner.next,owner.sort,owner.has_coupon)

            }

            owner.apply {
                // Shown before subscribing, and dismissed again in each of the three outcomes
                // below (guest, status check, error).
                showProgressDialog()
                obv.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop the result if the user has already left this screen
                        if (commonX.currentActivity != this@apply){
                            Log.e("currentActivity",commonX.currentActivity.toString())
                            Log.e("thisActivity",this@apply.toString())
                            // The error handler compares against this exact message to skip its
                            // toast, so the two strings must stay identical.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // Guest responses open the login screen and record this screen as the one
                        // to return to. This screen is closed unless it is HomeActivity; the spinner
                        // and both dialogs are cleared first, as the cleanup below is skipped.
                        if (it.is_guest){
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            dismissProgressDialog()
                            ProgressView.dismissProgress()
                            Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                setText(it.message)
                                show()
                            }
                            commonX.loginForwardActivity = this@apply
                            AnkoInternals.internalStartActivity(this, LoginMainActivity::class.java, arrayOf())
                            if ((this@apply as Any) !is HomeActivity) {
                                finish()
                            }
                            return@subscribe
                        }

                        // A false status means the server answered but refused; only its message
                        // is toasted, and the list and cursor stay as they were.
                        if(it.status) {
                            if (it.data == null) NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)

                            if (commonX.currentActivity == this@apply) {
                                // A null data block leaves both next and the list unchanged.
                                it.data?.apply {
                                    // The stored next drives the following load-more call, and a 0
                                    // ends paging. The page is added through checkXinJiang (true, as
                                    // ClassifiedActivityLoadMoreSuccess passes), filtered when that is on.
                                    owner.next = next
                                    owner.checkXinJiang(items.toMutableList(), true)
                                }
                            }
                        } else {
                            Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                setText(it.message)
                                show()
                            }
                            if (commonX.currentActivity == this@apply) {
                            }
                        }
                        // Posted for both status outcomes but not for guests, whose branch
                        // returned earlier.
                        MagicBus.post(ActionStopRefresh())
                        (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        dismissProgressDialog()
                        ProgressView.dismissProgress()
                    },{
                        // Reached by network or parse failures and by the screen-change throw in
                        // doOnNext; ActionHttpError is posted in every one of these cases.
                        MagicBus.post(ActionHttpError())
                        (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        ProgressView.dismissProgress()
                        dismissProgressDialog()
                        if (it.message != "当前界面已改变") {
                            Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                                // A throwable with a null message falls back to the fixed network
                                // text.
                                setText(it.message ?: "网络不顺畅，请稍后重试")
                                show()
                            }
                        }
                    })
                    .addInList(subscriptionList)
            }

        }

    }
}
