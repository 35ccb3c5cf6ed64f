/*
 * Handles the user-profile response that ProfileRefreshHandler requests. Guest responses send the
 * user to login, and failures show a toast. A successful response is stored in state and updates
 * the home tab's guide, auth and login views, but only while this activity is still current. Every
 * path except the guest one ends by posting ActionStopRefresh and stopping the rlBase swipe
 * indicator. The handler expects data to be UserProfileData, because the cast below throws for any
 * other non-null type.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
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
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class GuestAwareResponseHandler<T>(private val thisActivity: BaseActivity, private val owner: ProfileRefreshHandler<*>) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // A guest response records this activity in commonX.loginForwardActivity, opens
        // LoginMainActivity, and returns early. This path never posts ActionStopRefresh.
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays alive under the login screen, while any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        // Null data only logs here; the view updates further down skip it through their null
        // check.
        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

            //activityismodified
            if (commonX.currentActivity == thisActivity) {
                //相应数据
                val data = response.data as UserProfileData?
                if (data != null) {
                    /** state **/
                    state.userProfileData = data

                    // Outside market mode, the guide is hidden only when both conditions hold. For
                    // example, ws_status 1 with relation_id 0 keeps it visible, as does ws_status
                    // 0 with relation_id 5.
                    if (!state.market) {
                        owner.owner.outer.llGuide?.run {
                            visibility = if (data.profile.ws_status == 1L && data.profile.relation_id > 0) View.GONE else View.VISIBLE
                        }
                    } else {
                        // In market mode the guide is hidden whatever the profile says.
                        owner.owner.outer.llGuide?.run {
                            visibility = View.GONE
                        }
                    }
                    // The auth label depends only on relation_id > 0, and the login label only on
                    // ws_status == 1L.
                    owner.owner.outer.tvAuth?.run {
                        text = if (data.profile.relation_id > 0) "已授权" else "去授权"
                    }
                    owner.owner.outer.tvLogin?.run {
                        text = if (data.profile.ws_status == 1L) "已登录" else "去登录"
                    }
                    owner.owner.outer.tvAuth?.run {
                        // context!! throws NullPointerException if the outer has no context when
                        // the response arrives.
                        owner.owner.outer.context!!.run {
                            // A done state (authorized or logged in) uses text_grey_light, and a
                            // pending state uses zi. This matches the label chosen above.
                            setTextColor(
                                if (data.profile.relation_id > 0) {
                                    ContextCompat.getColor(this, R.color.text_grey_light)
                                } else {
                                    ContextCompat.getColor(this, R.color.zi)
                                }
                            )
                        }
                    }
                    owner.owner.outer.tvLogin?.run {
                        owner.owner.outer.context!!.run {
                            setTextColor(
                                if (data.profile.ws_status == 1L) {
                                    ContextCompat.getColor(this, R.color.text_grey_light)
                                } else {
                                    ContextCompat.getColor(this, R.color.zi)
                                }
                            )
                        }
                    }
                    owner.owner.outer.tvAuth?.run {
                        owner.owner.outer.context!!.run {
                            // The same conditions choose the grey-bordered background for done and
                            // the zi-bordered one for pending.
                            background = if (data.profile.relation_id > 0) {
                                ContextCompat.getDrawable(this, R.drawable.bg_gray_corder_corner_3)
                            } else {
                                ContextCompat.getDrawable(this, R.drawable.bg_zi_border_corner_3)
                            }
                        }
                    }
                    owner.owner.outer.tvLogin?.run {
                        owner.owner.outer.context!!.run {
                            background = if (data.profile.ws_status == 1L) {
                                ContextCompat.getDrawable(this, R.drawable.bg_gray_corder_corner_3)
                            } else {
                                ContextCompat.getDrawable(this, R.drawable.bg_zi_border_corner_3)
                            }
                        }
                    }
                }
            }
        } else {//error
            // The toast is suppressed for SuperSearchActivity while state.isSearch is set, or when
            // no_toast is set.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                // Resetting no_toast makes the suppression one-shot, so the next failure shows its
                // toast again.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(response.message, thisActivity)
            }

            //activityismodified
            if (commonX.currentActivity == thisActivity) {
            }
        }


        // Ends the refresh for both the success and the error path.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.rlBase)?.run {
            // rlBase may be any view, so the indicator is cleared only when it really is a
            // SwipeRefreshLayout.
            if (this is SwipeRefreshLayout) {
                this.isRefreshing = false
            }
        }
    }
}
