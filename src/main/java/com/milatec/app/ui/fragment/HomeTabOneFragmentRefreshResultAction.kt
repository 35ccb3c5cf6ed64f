/*
 * Handles the home tab's portal response as an RxJava onNext callback and copies the result into
 * state owned by the HomeTabOneFragment passed as outer. A guest response sends the user to login
 * and returns early. A successful response with data, arriving while thisActivity is still
 * current, is cast to PortalData and fills the popup, marquee, menus, banners and slides, then
 * either starts a profile request or updates the guide view. Every non-guest path ends by posting
 * ActionStopRefresh and clearing the refresh spinner.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionChangeViewPager
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.AutoCycleView
import com.milatec.app.ui.widget.BottomCircleRectange
import com.milatec.app.ui.widget.NoScrollGridLayoutManger
import com.milatec.app.ui.widget.PopUpDialog
import com.tmall.ultraviewpager.UltraViewPager

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabOneFragmentRefreshResultAction<T>(val thisActivity: MagicBaseActivity, val isShowToast: Boolean, val outer: HomeTabOneFragment) : Action1<ResponseWrapper<T>> {

    /**
     * The unchecked cast is the data-to-PortalData cast below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(responseWrapper: ResponseWrapper<T>) {

        fun toast(msg: String?) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(msg)
                show()
            }
        }


        // This return skips the ActionStopRefresh post and spinner reset at the end. thisActivity
        // is saved as commonX.loginForwardActivity before login starts, and it is finished unless
        // it is the HomeActivity.
        if (responseWrapper.is_guest) {
            toast(responseWrapper.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (responseWrapper.status) {

            // A null data value is only logged; the check below then skips every view update.
            if (null == responseWrapper.data)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)


            // A response arriving after the user has moved to another activity changes nothing
            // here, but the refresh is still stopped at the end.
            if (commonX.currentActivity == thisActivity && responseWrapper.data != null) {

                // The data must really be a PortalData; any other T throws ClassCastException
                // here.
                val data = responseWrapper.data!! as PortalData

                // unShowPopUp is cleared before showing, so the popup appears at most once for
                // this outer, and only when its image is non-empty.
                if (!TextUtils.isEmpty(data.popup.image) && outer.unShowPopUp) {
                    outer.unShowPopUp = false
                    PopUpDialog.newInstance(data.popup.image).setListener(PopUpOpenerClick(data, this)).show(outer.fragmentManager!!, "")
                }
                EventBus.getDefault().post(data.marqueue)
                outer.menuList.clear()
                outer.menuList.addAll(data.menus)

                // Both managers use span count 2 with horizontal orientation, so menus lay out in
                // two rows; up to 10 items use the non-scrolling manager.
                outer.menuListView?.let { menuListView ->
                    if (outer.menuList.size <= 10) {
                        NoScrollGridLayoutManger(outer.activity, 2).let {
                            it.orientation = GridLayoutManager.HORIZONTAL
                            menuListView.layoutManager = it
                        }
                    } else {
                        GridLayoutManager(outer.activity, 2).let {
                            it.orientation = GridLayoutManager.HORIZONTAL
                            menuListView.layoutManager = it
                        }
                    }
                }

                outer.menuAdapter.notifyDataSetChanged()

                // An empty menu list leaves pgMenu and llPg as they were.
                if (outer.menuList.isNotEmpty()) {
                    if (outer.menuList.size > 10) {
                        // Indicator length: share of the two-row menu that fits on screen
                        val widthPerItem = (commonX.screenWidth - AutoCycleView.dp2px(outer.context, 90f)) / 4
                        // Visible span is four item widths plus 50dp. Example: widthPerItem 200
                        // and dp2px(50) of 150 give 950. With 14 menus the real length is 7 × 200
                        // = 1400, so progress is 950 × 100 / 1400 = 67 after integer division.
                        val totalHeight = (widthPerItem * 4) +
                                AutoCycleView.dp2px(outer.context, 50f)


                        // Column count is the menu count halved and rounded up, for example 11 →
                        // 6.
                        val realTotalHeight = (outer.menuList.size.run { if (this % 2 != 0) this / 2 + 1 else this / 2 }) * widthPerItem

                        val postion = totalHeight * 100 / realTotalHeight

                        outer.pgMenu?.progress = postion

                        outer.pgMenu?.visibility = View.VISIBLE
                        outer.llPg?.visibility = View.VISIBLE
                    } else {

                        // Ten or fewer menus fit on screen, so the bar is full and its row is
                        // hidden.
                        outer.pgMenu?.progress = 100
                        outer.llPg?.visibility = View.GONE
                    }
                }

                outer.bannerList.clear()
                outer.bannerList.addAll(data.banners.p1)
                outer.bannerAdapter.notifyDataSetChanged()
                outer.bannerListP2.clear()
                outer.bannerListP2.addAll(data.banners.p2)
                outer.bannerAdapterP2.notifyDataSetChanged()

                // The second banner row is hidden when it has no items.
                if (data.banners.p2.isEmpty())
                    outer.llP2?.visibility = View.GONE
                else
                    outer.llP2?.visibility = View.VISIBLE


                outer.imgList.clear()
                outer.imgList.addAll(data.slides)


                // The pager is refreshed only after imgList has been refilled, so it sees the new
                // slides.
                outer.viewPager?.refresh()
                outer.viewPager?.visibility = if (data.slides.isEmpty()) View.GONE else View.VISIBLE
                outer.bottomCircleRectange?.visibility = if (data.slides.isEmpty()) View.GONE else View.VISIBLE

                // The current slide's bg_color tints the indicator and is broadcast as
                // ActionChangeViewPager. This assumes currentItem is within imgList, and
                // Color.parseColor throws on a malformed colour.
                if (outer.imgList.isNotEmpty()) {
                    val bottom_circle_rectange = outer.view!!.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange)
                    val viewPager = outer.view!!.findViewById<UltraViewPager>(R.id.view_pager)
                    bottom_circle_rectange.bgColor = Color.parseColor(outer.imgList[viewPager.currentItem].bg_color)
                    EventBus.getDefault().post(ActionChangeViewPager(Color.parseColor(outer.imgList[viewPager.currentItem].bg_color)))
                }
                // With a token, profile data is fetched on the io scheduler and handled on the
                // main thread. InnerStaleActivityGuard sees each item first, and the subscription
                // joins activity.subscriptionList. Without a token, the guide shows unless
                // state.market is set.
                if (NetSource.token.isNotEmpty()) {
                    // This throws if the fragment is detached or its activity is not a
                    // MagicBaseActivity.
                    val activity = outer.activity!! as MagicBaseActivity
                    outer.api.getMeData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(InnerStaleActivityGuard(activity, true, this))
                            .subscribe(MeResponseAction(activity, true, this), MeErrorAction<Any>(activity, true, this))
                            .run { addInList(activity.subscriptionList) }
                } else {
                    if (!state.market)
                        outer.llGuide?.visibility = View.VISIBLE
                    else
                        outer.llGuide?.visibility = View.GONE
                }
            }
        } else {
            // A false status only toasts the server message; no view state changes.
            if (isShowToast)
                toast(responseWrapper.message)
        }

        // This is reached for both a true and a false status, including null data and stale
        // activities.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
