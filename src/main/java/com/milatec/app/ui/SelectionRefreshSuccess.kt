/*
 * Applies a selection response. A guest response sends the user to login. A successful one
 * rebuilds the banner and product list, but only while the starting activity is still current. A
 * failed one shows its message. Every path then stops the refresh, posts ActionStopRefresh and
 * dismisses both progress UIs.
 */
package com.milatec.app.ui

import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.data_transfer_object.SelectionData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.AutoCycleView

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class SelectionRefreshSuccess<T>(
        private val activity: MagicBaseActivity,
        private val refresh:SelectionRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest response returns early, after the same bus post and refresh and progress
        // dismissal as at the end. HomeActivity stays open and any other activity is finished.
        if (wrapper.is_guest) {
            activity.toast(wrapper.message)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            if (activity !is HomeActivity)
                activity.finish()
            MagicBus.post(ActionStopRefresh())
            (refresh.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing = false }
            activity.dismissProgressDialog()
            ProgressView.dismissProgress()
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // If another activity is in front, nothing is rebuilt, and only the cleanup at the end
            // runs.
            if (commonX.currentActivity == activity && wrapper.data != null) {
                // Null data is logged above and skips the rebuild.
                val data=wrapper.data!! as SelectionData
                // With no ads, the banner is only hidden, and its earlier children are not
                // cleared.
                if (data.ads.size==0){
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).visibility=View.GONE
                }
                else {
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).clearView()
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).visibility=View.VISIBLE
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).run {
                        layoutParams = (layoutParams as ViewGroup.LayoutParams).apply {
                            // The height keeps a 375:140 ratio to the screen width, using integer
                            // division; for example, a width of 1080 gives 1080*140/375 = 403.
                            height = commonX.screenWidth * 140 / 375
                        }
                    }
                    // cancel() runs before the new children are added, and notifyData() runs once
                    // after all of them.
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).cancel()
                    for (item in data.ads) {
                        // Each ad becomes one ImageView, built through the fragment's Anko UI
                        // context.
                        refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).addView(with(refresh.fragment.UI {}) {
                            imageView {
                                backgroundColorResource = R.color.zi_team
                                // Load Image
                                try {
                                    // Exceptions thrown while starting the load are swallowed, so
                                    // the image keeps the background color.
                                    GlideApp.with(context)
                                            .load(item.image)
                                            .centerCrop()
                                            .into(this)
                                } catch (e: Exception) {
                                }
                                // If Url is Empty Ignore Click
                                if (item.link.isNotEmpty())
                                    // The link is stored in the shared state.url before
                                    // CommodityWebViewActivity starts, and the title goes in as
                                    // the "from" extra.
                                    onSingleClick {
                                        state.url = item.link
                                        startActivity<CommonWebViewActivity>(Pair("from", item.title))
                                    }
                            }
                        })
                    }
                    refresh.fragment.view!!.findViewById<AutoCycleView>(R.id.banner_view).notifyData()
                }
                // The list is rebuilt as worthy products, then one title marker, then today's
                // products. With 3 and 5 items, that makes 9 rows, with the marker at position 3.
                refresh.fragment.worthBuyingRecyclerAdapter.next = data.next
                refresh.fragment.worthBuyingRecyclerAdapter.clear()
                refresh.fragment.worthBuyingRecyclerAdapter.addAll(data.worthy_products)
                refresh.fragment.worthBuyingRecyclerAdapter.add(CommonProductData(
                        is_title = true
                ))
                refresh.fragment.worthBuyingRecyclerAdapter.addAll(data.today_products)
            }

        } else {
            // The message is toasted even if another activity is in front.
            activity.toast(wrapper.message)
            if (commonX.currentActivity == activity)
                ;
        }

        // This runs after both the success and the failure branch, but not after a guest response.
        MagicBus.post(ActionStopRefresh())
        (refresh.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing = false }
        activity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
