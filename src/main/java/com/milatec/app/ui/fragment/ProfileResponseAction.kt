/*
 * Applies the profile response that ends the chain started by MeResponseAction. A guest response
 * opens login. A successful one, while the activity is current and data is non-null, stores the
 * profile in state and updates the guide, authorization and login views of the fragment reached
 * through outer.outer.outer. A failed response toasts its message unless suppression applies.
 * Cleanup of both progress indicators, the refresh event and the spinner follows every branch.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ProfileResponseAction<T>(val thisActivity: BaseActivity, val outer:MeResponseAction<*>):Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A guest response opens login. HomeActivity stays underneath and any other activity is
        // finished. The cleanup at the end still runs.
        if (t.is_guest) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            // Unlike the guest branch in MeResponseAction, no logout action is passed to the login
            // screen.
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
			if (t.data==null){
				NLog.e("okhttp:data is null")
			}
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity) {
                // The nullable cast tolerates missing data. When data is null, nothing is stored
                // and no view changes.
                val data = t.data as UserProfileData?
                if (data != null) {
                    state.userProfileData=data
                    // the outer chain leads back to the fragment holding the views
                    if (!state.market){
                        outer.outer.outer.llGuide?.visibility=if (data.profile.ws_status==1L && data.profile.relation_id>0) View.GONE else View.VISIBLE
                    }else{
                        outer.outer.outer.llGuide?.visibility=View.GONE
                    }
                    // Each label follows one flag. relation_id above zero gives the auth label its
                    // grey text and bordered background, and otherwise the highlight colour and
                    // white rounded background. ws_status equal to 1 does the same for the login
                    // label. The context!! reads require the fragment to still be attached.
                    outer.outer.outer.tvAuth?.text=if (data.profile.relation_id>0)"已授权" else "去授权"
                    outer.outer.outer.tvLogin?.text=if (data.profile.ws_status==1L)"已登录" else "去登录"
                    outer.outer.outer.tvAuth?.setTextColor(if (data.profile.relation_id>0)ContextCompat.getColor(outer.outer.outer.context!!,R.color.text_grey_common)else ContextCompat.getColor(outer.outer.outer.context!!,R.color.yjs_color))
                    outer.outer.outer.tvLogin?.setTextColor(if (data.profile.ws_status==1L)ContextCompat.getColor(outer.outer.outer.context!!,R.color.text_grey_common)else ContextCompat.getColor(outer.outer.outer.context!!,R.color.yjs_color))
                    outer.outer.outer.tvAuth?.background=if (data.profile.relation_id>0)ContextCompat.getDrawable(outer.outer.outer.context!!,R.drawable.bg_gray_border_corner_3)else ContextCompat.getDrawable(outer.outer.outer.context!!,R.drawable.bg_white_corner_14)
                    outer.outer.outer.tvLogin?.background=if (data.profile.ws_status==1L)ContextCompat.getDrawable(outer.outer.outer.context!!,R.drawable.bg_gray_border_corner_3)else ContextCompat.getDrawable(outer.outer.outer.context!!,R.drawable.bg_white_corner_14)
                }
            }
        }else{
            // Precedence groups this as (SuperSearchActivity and state.isSearch) or no_toast.
            // Either way the toast is skipped once and no_toast is reset to false. no_toast must
            // be non-null whenever the first part is false, since it is read with !!.
            if (thisActivity is SuperSearchActivity && state.isSearch|| thisActivity.no_toast!!){
                thisActivity.no_toast=false
            }else{
                thisActivity.toast(t.message)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This cleanup runs for every response, guest included, even when the activity is no
        // longer current.
        ProgressView.dismissProgress()
        // ActionStopRefresh is posted here for the second time in a refresh, after
        // MeResponseAction already posted it for the first stage.
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing=false

    }
}
