/*
 * Handles a portal refresh response and copies its content into the lists and views of the screen
 * reached through outer.parent.parent.parent. A guest response sends the user to the login screen.
 * A successful response fills the menus, banners and slides, and with a login token it chains a
 * me-data request whose result RefreshMeDataAction stores in state.meData. A failed response only
 * shows a toast. The success and failure paths end by posting ActionStopRefresh and clearing the
 * swipe spinner; the guest path returns before that.
 */
package com.milatec.app.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionChangeViewPager
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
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

/**
 * Success callback for the portal refresh. It writes into the lists and views of the object
 * reached through outer.parent.parent.parent.
 */
class RefreshSuccessAction<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean, val outer: RefreshAction2Success<*>) :
    Action1<ResponseWrapper<out T>> {
    /**
     * The branches are checked in order: is_guest first, then status, then failure, so a guest
     * response is never treated as data even if status is true.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            // The current activity is saved in commonX.loginForwardActivity before login opens
            // with action=logout; HomeActivity stays open, while any other activity is finished.
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        } else if (wrapper.status) {
            val data = wrapper.data
            // A null payload is only logged; the check below then skips the update for it, and
            // the spinner is still stopped.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——$data")
            // Views are updated only while this activity is still commonX.currentActivity, so a
            // response that arrives after the user has moved on touches nothing.
            if (commonX.currentActivity == activity && wrapper.data != null) {
                // The payload must be a PortalData; any other type makes this cast throw.
                val portalData = wrapper.data!! as PortalData
                // The popup appears once: unShowPopUp is cleared before it is shown, so later
                // refreshes skip it even when they carry an image.
                if (!TextUtils.isEmpty(portalData.popup.image) && outer.parent.parent.parent.unShowPopUp) {
                    outer.parent.parent.parent.unShowPopUp = false
                    PopUpDialog.newInstance(portalData.popup.image)
                        .setListener(RefreshPopupClickListener(portalData,this))
                        .show(outer.parent.parent.parent.fragmentManager!!, "")
                }
                EventBus.getDefault().post(portalData.marqueue)
                // The list is cleared and refilled in place, so menuAdapter, which
                // notifyDataSetChanged then refreshes, sees the new items.
                outer.parent.parent.parent.menuList.clear()
                outer.parent.parent.parent.menuList.addAll(portalData.menus)
                outer.parent.parent.parent.menuListView?.let {
                    // With horizontal orientation, a span count of 2 means two rows. Up to 10
                    // menus use the non-scrolling grid; 12 menus get a scrollable grid of six
                    // columns, and the indicator is shown below.
                    if (outer.parent.parent.parent.menuList.size <= 10) {
                        val gridDirectLayoutManager = NoScrollGridLayoutManger(outer.parent.parent.parent.activity, 2)
                        gridDirectLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                        it.layoutManager = gridDirectLayoutManager
                    } else {
                        val gridLayoutManager = GridLayoutManager(outer.parent.parent.parent.activity, 2)
                        gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                        it.layoutManager = gridLayoutManager
                    }
                }
                outer.parent.parent.parent.menuAdapter.notifyDataSetChanged()
                // With an empty list, pgMenu and llPg keep their previous visibility. With 1 to 10
                // menus, llPg is hidden and pgMenu is left as it was.
                if (!outer.parent.parent.parent.menuList.isEmpty()) {
                    when {
                        outer.parent.parent.parent.menuList.size > 10 -> {
                            outer.parent.parent.parent.pgMenu?.visibility = View.VISIBLE
                            outer.parent.parent.parent.llPg?.visibility = View.VISIBLE
                        }
                        else -> outer.parent.parent.parent.llPg?.visibility = View.GONE
                    }
                }
                outer.parent.parent.parent.bannerList.clear()
                outer.parent.parent.parent.bannerList.addAll(portalData.banners.p1)
                outer.parent.parent.parent.bannerAdapter.notifyDataSetChanged()

                outer.parent.parent.parent.bannerListP2.clear()
                outer.parent.parent.parent.bannerListP2.addAll(portalData.banners.p2)
                outer.parent.parent.parent.bannerAdapterP2.notifyDataSetChanged()
                // The second banner section is shown only when p2 has at least one banner.
                if(portalData.banners.p2.isEmpty()){
                    outer.parent.parent.parent.llP2?.visibility = View.GONE
                }else{
                    outer.parent.parent.parent.llP2?.visibility = View.VISIBLE
                }
                outer.parent.parent.parent.imgList.clear()
                outer.parent.parent.parent.imgList.addAll(portalData.slides)
                outer.parent.parent.parent.viewPager?.refresh()
                outer.parent.parent.parent.viewPager?.visibility = if (portalData.slides.isEmpty()) View.GONE else View.VISIBLE
                outer.parent.parent.parent.bottomCircleRectange?.visibility = if (portalData.slides.isEmpty()) View.GONE else View.VISIBLE
                // A single slide neither loops nor auto-scrolls. Two or more slides loop and
                // auto-scroll every 5000 ms. Zero slides also reach the else branch, but the pager
                // is already GONE.
                if (outer.parent.parent.parent.imgList.size == 1) {
                    outer.parent.parent.parent.viewPager?.setInfiniteLoop(false)
                } else {
                    outer.parent.parent.parent.viewPager?.setInfiniteLoop(true)
                    outer.parent.parent.parent.viewPager?.setAutoScroll(5000)
                }

                // Both the indicator colour and the ActionChangeViewPager event use the bg_color
                // of the pager's current slide; Color.parseColor throws if that string is not a
                // valid colour.
                if (!outer.parent.parent.parent.imgList.isEmpty()) {
                    outer.parent.parent.parent.view!!.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange)
                        .bgColor =
                        Color.parseColor(outer.parent.parent.parent.imgList[outer.parent.parent.parent.view!!
                            .findViewById<UltraViewPager>(R.id.view_pager).currentItem].bg_color)
                    EventBus.getDefault().post(
                        ActionChangeViewPager(
                            Color.parseColor(
                                outer.parent.parent.parent.imgList[outer.parent.parent.parent.view!!.findViewById<UltraViewPager>(R.id.view_pager).currentItem]
                                    .bg_color
                            )
                        )
                    )

                }
                // A non-empty token triggers a me-data request on the io scheduler, delivered on
                // the main thread. RefreshMeDataGuard runs on each item before
                // RefreshMeDataAction, errors go to RefreshErrorHandler, and the subscription
                // joins the activity's subscriptionList.
                if (NetSource.token.isNotEmpty()) {
                    val meActivity = outer.parent.parent.parent.activity!! as MagicBaseActivity
                    outer.parent.parent.parent.api.getMeData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(RefreshMeDataGuard(meActivity, true,this))
                        .subscribe(
                            RefreshMeDataAction(meActivity,true,this),
                            RefreshErrorHandler(meActivity,true,this)
                        ).addInList(meActivity.subscriptionList)
                } else {
                    // Without a token, the guide is shown unless state.market is true.
                    if (!state.market){
                        outer.parent.parent.parent.llGuide?.visibility = View.VISIBLE
                    }else{
                        outer.parent.parent.parent.llGuide?.visibility = View.GONE
                    }
                }
            }
        } else {
            // A failed status only shows the server message, and only when isShowToast is set.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {
            }
        }
        // The refresh is stopped in two ways: through the bus event, and directly on
        // swipe_container when the activity has a SwipeRefreshLayout with that id.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing =false
    }

}

/**
 * Me-data callback of [RefreshSuccessAction]: keeps the user's MeData in state (read by the
 * header's login page) while the screen that asked for it is still in front.
 */
class RefreshMeDataAction<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshSuccessAction<*>) :
    Action1<ResponseWrapper<out T>> {
    /**
     * This follows the same guest, status and failure branches as RefreshSuccessAction.call, but
     * the only data it keeps is MeData.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == activity && wrapper.data != null) {
                // The payload must be a MeData, and it is stored only if the requesting activity
                // is still current.
                state.meData = wrapper.data!! as MeData
            }
        } else if (isShowToast) {
            ToastUtil.toast(wrapper.message, activity)
        }
        // Like the portal callback, the guest path returns before this point, so only success and
        // failure stop the refresh.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
