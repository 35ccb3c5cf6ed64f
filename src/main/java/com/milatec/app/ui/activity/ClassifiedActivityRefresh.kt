/*
 * Reloads the first page of ClassifiedActivity's classified goods listing and replaces what the
 * adapter holds. It follows the load-more flow: the token chooses between the two API calls, and
 * the request runs on IO and is observed on the main thread. doOnNext drops results for a screen
 * that is no longer current, and guest responses redirect to login. Unlike load more, it always
 * requests page 1, clears the adapter before adding, and starts the swipe spinner itself.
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

internal class ClassifiedActivityRefresh(private val owner: ClassifiedActivity): ()->Unit {
    override fun invoke() {
        // Here the layout is taken as present, because isRefreshing is set on it directly, while
        // the cleanup paths use a safe cast.
        val srl = owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        owner.apply {
            srl.isRefreshing = true
            is_loading = false
            val obv = when(NetSource.token.isEmpty()){
                // The page is fixed at 1 here, whereas load more passes owner.next.
                true ->api.getClassifiedGoodsDataV2(classify, 1,sort,has_coupon)
                false ->api.getClassifiedGoodsData(classify, 1,sort,has_coupon)
            }

            showProgressDialog()

            obv.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != this@apply){
                    Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",this@apply.toString())
                    // The error handler matches this exact message to suppress its toast, so both
                    // must change together.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // The guest branch clears the spinner and dialogs itself and returns before the
                // shared cleanup, closing this screen unless it is HomeActivity.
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

                if (it.status) {//刷新成功
                    if (it.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)

                    if (commonX.currentActivity == this@apply) {
                        it.data?.apply {
                            // This value seeds the cursor that load more reads; a 0 means there is
                            // no second page.
                            owner.next = next
                            // Cleared only after a successful status, so a failed refresh leaves
                            // the previous list on screen.
                            owner.adapter.clear()
                            owner.checkXinJiang(items.toMutableList(),true)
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
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                dismissProgressDialog()
                ProgressView.dismissProgress()
            },{
                // Posted for every failure, including the screen-change throw, whose toast is
                // suppressed below.
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    Toast.makeText(this, null, Toast.LENGTH_SHORT).apply {
                        setText(it.message ?: "网络不顺畅，请稍后重试")
                        show()
                    }
                }
            })
            .addInList(subscriptionList)

        }
    }
}
