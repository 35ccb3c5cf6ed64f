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
 * reached through outer.outer.outer.
 */
class RefreshSuccessAction<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshResultHandler) :
    Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest response: open login in logout mode and finish every activity except HomeActivity.
        // The early return also skips ActionStopRefresh and the spinner reset at the end.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        } else if (wrapper.status) {
            val data = wrapper.data
            // A null payload is only logged; the !! cast below then throws whenever this activity
            // is still current.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——$data")
            // If another activity is now current, the payload is dropped, but the spinner is still
            // stopped below.
            if (commonX.currentActivity == activity) {
                val portalData = wrapper.data!! as PortalData
                // The flag is cleared before showing, so the popup appears at most once until
                // something sets unShowPopUp again.
                if (!TextUtils.isEmpty(portalData.popup.image) && outer.outer.outer.unShowPopUp) {
                    outer.outer.outer.unShowPopUp = false
                    PopUpDialog.newInstance(portalData.popup.image)
                        .setListener(RefreshPopupClickListener(portalData,this))
                        .show(outer.outer.outer.fragmentManager!!, "")
                }
                EventBus.getDefault().post(portalData.marqueue)
                outer.outer.outer.menuList.clear()
                outer.outer.outer.menuList.addAll(portalData.menus)
                outer.outer.outer.menuListView?.let {
                    // Two spans, horizontal. Up to 10 menus use NoScrollGridLayoutManger; 11 or
                    // more use a plain GridLayoutManager.
                    if (outer.outer.outer.menuList.size <= 10) {
                        val gridDirectLayoutManager = NoScrollGridLayoutManger(outer.outer.outer.activity, 2)
                        gridDirectLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                        it.layoutManager = gridDirectLayoutManager
                    } else {
                        val gridLayoutManager = GridLayoutManager(outer.outer.outer.activity, 2)
                        gridLayoutManager.orientation = GridLayoutManager.HORIZONTAL
                        it.layoutManager = gridLayoutManager
                    }
                }
                outer.outer.outer.menuAdapter.notifyDataSetChanged()
                // With an empty menu list, the visibility of pgMenu and llPg is left as it was.
                if (!outer.outer.outer.menuList.isEmpty()) {
                    when {
                        outer.outer.outer.menuList.size > 10 -> outer.outer.outer.pgMenu?.visibility = View.VISIBLE
                        else -> outer.outer.outer.llPg?.visibility = View.GONE
                    }
                }
                outer.outer.outer.bannerList.clear()
                outer.outer.outer.bannerList.addAll(portalData.banners.p1)
                outer.outer.outer.bannerAdapter.notifyDataSetChanged()

                outer.outer.outer.bannerListP2.clear()
                outer.outer.outer.bannerListP2.addAll(portalData.banners.p2)
                outer.outer.outer.bannerAdapterP2.notifyDataSetChanged()
                if(portalData.banners.p2.isEmpty()){
                    outer.outer.outer.llP2?.visibility = View.GONE
                }else{
                    outer.outer.outer.llP2?.visibility = View.VISIBLE
                }
                outer.outer.outer.imgList.clear()
                outer.outer.outer.imgList.addAll(portalData.slides)
                // imgList is filled before refresh() so the pager reads the new slides.
                outer.outer.outer.viewPager?.refresh()
                outer.outer.outer.viewPager?.visibility = if (portalData.slides.isEmpty()) View.GONE else View.VISIBLE
                outer.outer.outer.bottomCircleRectange?.visibility = if (portalData.slides.isEmpty()) View.GONE else View.VISIBLE
                // Exactly one slide turns looping off. Zero or several slides turn looping on and
                // auto-scroll every 5000 ms.
                if (outer.outer.outer.imgList.size == 1) {
                    outer.outer.outer.viewPager?.setInfiniteLoop(false)
                } else {
                    outer.outer.outer.viewPager?.setInfiniteLoop(true)
                    outer.outer.outer.viewPager?.setAutoScroll(5000)
                }

                // Indexes imgList with the pager's current item, so it runs only when the list is
                // non-empty. Color.parseColor throws IllegalArgumentException on an unparseable
                // bg_color.
                if (!outer.outer.outer.imgList.isEmpty()) {
                    outer.outer.outer.view!!.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange)
                        .bgColor =
                        Color.parseColor(outer.outer.outer.imgList[outer.outer.outer.view!!
                            .findViewById<UltraViewPager>(R.id.view_pager).currentItem].bg_color)
                    EventBus.getDefault().post(
                        ActionChangeViewPager(
                            Color.parseColor(
                                outer.outer.outer.imgList[outer.outer.outer.view!!.findViewById<UltraViewPager>(R.id.view_pager).currentItem]
                                    .bg_color
                            )
                        )
                    )

                }
                // A non-empty token fetches the user's data on the io scheduler and handles it on
                // the main thread. The subscription goes into the activity's subscriptionList.
                if (NetSource.token.isNotEmpty()) {
                    val meActivity = outer.outer.outer.activity!! as MagicBaseActivity
                    outer.outer.outer.api.getMeData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(RefreshDoOnNextAction(meActivity, true,this))
                        .subscribe(
                            RefreshMeDataAction(meActivity,true,this),
                            RefreshErrorHandler(meActivity,true,this)
                        ).addInList(meActivity.subscriptionList)
                } else {
                    // Without a token, the guide shows only when state.market is false.
                    if (!state.market){
                        outer.outer.outer.llGuide?.visibility = View.VISIBLE
                    }else{
                        outer.outer.outer.llGuide?.visibility = View.GONE
                    }
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {
            }
        }
        // Reached for both success and failure status, but never for guest responses.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing =false
    }

}
