/*
 * Handles a material search response for the notices screen. A guest session goes to login and
 * returns early. A successful result publishes the material and opens the detail page in material
 * mode. Any other result shows failure toasts. After success or failure, the method dismisses the
 * progress view and dialog, posts the refresh stop event and stops the swipe_refresh layout if the
 * activity has one.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.Material
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticesClickTeamAllowNull5<T>(
    @Suppress("LocalVariableName", "PropertyName") private val `thisActivity`: BaseActivity,
    @Suppress("LocalVariableName", "PropertyName") private val `fragment`: NoticesFragment, `this`: NoticesFragment
): Action1<ResponseWrapper<out T>> {

    override fun call(res: ResponseWrapper<out T>) {
            when {
                // This branch returns before the shared cleanup, so the progress indicators stay
                // as they are on this path.
                res.is_guest -> {
                    ToastUtil.toast(res.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity//存储需要返回的activity
                    AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
                    // HomeActivity is kept on the back stack; any other screen is finished so that
                    // login replaces it.
                    if (thisActivity !is HomeActivity) {
                        thisActivity.finish()
                    }
                    return
                }
                res.status -> {
                    // A null result is only logged here. The safe cast below then yields null, and
                    // no navigation happens.
                    res.data ?: NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${res.data}")
                    // Navigation happens only from the screen that made the request; a stale
                    // result still falls through to cleanup.
                    if (commonX.currentActivity == thisActivity) {
                        (res.data as Material?)?.let { searchData ->
                            state.commonProductData = searchData.material
                            // The detail page gets the material through state.commonProductData
                            // and the act extra; no product_id is passed.
                            AnkoInternals.internalStartActivity(fragment.requireActivity(), RecommendProductDetailActivity::class.java, arrayOf("act" to "素材"))
                        }
                    }
                }
                else -> {
                    // Server message toasts are suppressed for a SuperSearchActivity during a
                    // search, or when no_toast is set. no_toast is cleared so that only one
                    // failure is silenced.
                    if ((
                                    (thisActivity is SuperSearchActivity && state.isSearch)
                                            || thisActivity.no_toast)
                    ) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(res.message, thisActivity)
                    }
                    // A generic failure toast is still shown while this activity is in front, even
                    // when the server message was suppressed.
                    if (commonX.currentActivity == thisActivity) {
                        ToastUtil.toast("素材搜索失败", fragment.requireActivity())
                    }
                }
            }
            // The success and failure paths both end in this cleanup.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        }
}
