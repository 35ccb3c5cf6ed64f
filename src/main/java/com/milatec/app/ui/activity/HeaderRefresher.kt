/*
 * Builds CommodityActivity's header refresh: invoking it fills the header's image pager and
 * product details and returns the header view. A product in state with fewer than two images
 * triggers a misc-info request on an IO thread, handled on the main thread; otherwise the existing
 * images are used directly. Either way imgList is rebuilt, the UltraViewPager is refreshed, the
 * product is written back to state and refreshOther runs, except in the guest and changed-activity
 * cases. The request subscription joins activity.subscriptionList.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.tmall.ultraviewpager.UltraViewPager

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Implements () -> View so createRefresh can hand it out as a plain function.
 */
internal class HeaderRefresher(private val activity: CommodityActivity) : () -> View {
    override fun invoke(): View {
        val isShowToast = false
        val headerView = activity.headerView
        val sameView = headerView.findViewById<RecyclerView>(R.id.same_view)
        sameView.adapter = activity.sameAdapter
        // Zero or one image triggers the request; two or more skip it.
        if (state.commonProductData.images.size < 2) {
            // 图片少于两张，加载它
            (activity.api.getMiscItemInfo(state.commonProductData.id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Throwing here routes the response to the error handler when the user has
                        // moved to another activity.
                        if (commonX.currentActivity != activity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // Guest session: shows the message, remembers this activity for after
                        // login, opens LoginMainActivity with action=logout and returns early, so
                        // no ActionStopRefresh is posted and the spinner is not stopped here.
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
                            // Finishes the activity after launching login unless it is a
                            // HomeActivity.
                            if ((activity as MagicBaseActivity) !is HomeActivity) {
                                activity.finish()
                            }
                            return@subscribe
                        } else if (it.status) {
                            if (it.data == null) {
                                NLog.e("okhttp:data is null")
                            }
                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            // With null data only the rest of the page is refreshed; if the
                            // current activity changed, the header is left alone.
                            if (commonX.currentActivity == activity && it.data == null) {
                                activity.refreshOther()
                            } else if (commonX.currentActivity == activity) {
                                // Non-null here, because null data was taken by the branch above.
                                val miscInfo = it.data!!
                                val temp = state.commonProductData
                                headerView.findViewById<LinearLayout>(R.id.ll_postage).visibility = if (miscInfo.free_shipment) View.VISIBLE else View.GONE
                                headerView.findViewById<LinearLayout>(R.id.ll_insurance).visibility = if (miscInfo.is_prepay) View.VISIBLE else View.GONE
                                temp.sales_count = miscInfo.sales_count
                                activity.imgList.clear()
                                // Empty slides fall back to the intent's images and leave the
                                // product's lists unchanged; otherwise slides replace imgList,
                                // slide_images and images, so three returned slides make the next
                                // invoke take the no-request branch.
                                if (miscInfo.slides.isEmpty()) {
                                    activity.imgList.addAll(activity.getImageFromIntent())
                                } else {
                                    activity.imgList.addAll(miscInfo.slides)
                                    temp.slide_images.clear()
                                    temp.slide_images.addAll(miscInfo.slides)
                                    temp.images.clear()
                                    temp.images.addAll(miscInfo.slides)
                                }
                                activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
                                // Writes the edited product back into state.commonProductData.
                                state.commonProductData = temp
                                activity.refreshOther()
                            }
                        } else {
                            if (isShowToast) {
                                ToastUtil.toast(it.message, activity)
                            }
                            if (commonX.currentActivity == activity) {
                                activity.refreshOther()
                            }
                        }
                        // Posted for every non-guest response, whether or not the activity is
                        // still current.
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        // Every error, including the changed-activity throw, posts
                        // ActionHttpError, stops the spinner and still calls refreshOther.
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        when {
                            it.message != "当前界面已改变" -> {
                                val msg = it.message ?: "网络不顺畅，请稍后重试"
                                if (isShowToast) {
                                    ToastUtil.toast(msg, activity)
                                }
                            }
                        }
                        activity.refreshOther()
                    })).addInList(activity.subscriptionList)
        } else {
            // No request: slide_images is rebuilt from images, so with three images both lists end
            // with the same three entries.
            val temp = state.commonProductData
            activity.imgList.clear()
            activity.imgList.addAll(temp.images)
            temp.slide_images.clear()
            temp.slide_images.addAll(temp.images)
            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).refresh()
            state.commonProductData = temp
            activity.refreshOther()
        }
        // Returned at once; in the request branch the header is updated later when the response
        // arrives.
        return headerView
    }
}

// CommodityActivity.refresh
internal fun createRefresh(activity: CommodityActivity): () -> View = HeaderRefresher(activity)
