/*
 * Handles a tap on the Me screen by fetching a team leader WeChat id through the fragment's api
 * and showing it in the fragment's dialog. A shared 500 ms gate on ViewX.touchTime drops repeated
 * taps. A progress dialog is shown while the request runs on the io scheduler, and the result is
 * handled on the main thread. Guests are sent to login, and a result that arrives after the
 * current activity changed is turned into an error that is cleared without a toast.
 */
package com.milatec.app.ui

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentAddWxClick(private val clickedView: View,private val fragment: MeFragment) {
    operator fun invoke(){
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The id and the time go into shared ViewX state, so a tap on any view within the next
            // 500 ms is ignored; for example, taps at 1000 ms and 1400 ms differ by 400, so the
            // second does nothing.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            val component= fragment.api.getTeamLeaderWx()
            // The cast requires a BaseActivity host; any other host throws ClassCastException
            // before the request or the progress dialog starts.
            val thisActivity=(fragment.requireActivity() as BaseActivity)
            thisActivity.showProgressDialog()
            component.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Drop the result if the user has left this screen meanwhile
                        if (commonX.currentActivity != thisActivity){
                            Log.e("currentActivity",commonX.currentActivity.toString())
                            Log.e("thisActivity",thisActivity.toString())
                            // The throw sends control to the error consumer below, which matches
                            // this exact message so that it only clears the indicators and shows
                            // no toast.
                            throw (Throwable("当前界面已改变"))
                        }
                    }
                    .subscribe(
                            {

                                // Guests get the server message as a toast and are sent to
                                // LoginMainActivity, with this activity stored in
                                // commonX.loginForwardActivity before the screen starts.
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    thisActivity.startActivity<LoginMainActivity>()

                                    // HomeActivity stays open, and other hosts are finished. Both
                                    // branches return early, so the refresh reset below does not
                                    // run for guests; the progress indicators are dismissed here.
                                    thisActivity.dismissProgressDialog()
                                    ProgressView.dismissProgress()
                                    if (thisActivity !is HomeActivity) {
                                        thisActivity.finish()
                                        return@subscribe
                                    }

                                    return@subscribe
                                }
                                if (it.status) {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                    // The null check above only logs, so this repeats it; a
                                    // successful response without data shows nothing, but the
                                    // refresh and progress cleanup below still runs.
                                    if (commonX.currentActivity == thisActivity && it.data != null) {
                                        val data=(it.data!!)

                                        // An empty weixin string shows a toast instead of the
                                        // dialog.
                                        if (data.weixin.isNotEmpty()){
                                            fragment.showWxDialog(data.weixin)
                                        }else{
                                            ToastUtil.toast("没有可以添加的团长微信号",fragment.requireActivity())
                                        }
                                    }

                                } else {
                                    ToastUtil.toast(it.message, thisActivity)



                                    commonX.currentActivity == thisActivity

                                }
                                // This runs for a successful status and for a failed one. The as?
                                // cast leaves nothing to do when the activity has no
                                // SwipeRefreshLayout with id refresh.
                                MagicBus.post(ActionStopRefresh())

                                (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                thisActivity.dismissProgressDialog()
                                ProgressView.dismissProgress()
                            }
                            ,
                            {
                                // Network and parse errors, and the screen-changed throw above,
                                // all arrive here, and the indicators are cleared before any
                                // toast.
                                MagicBus.post(ActionHttpError())

                                (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                                thisActivity.dismissProgressDialog()
                                // Any other error shows its own message, or the fixed fallback
                                // text when its message is null.
                                if (it.message != "当前界面已改变") {
                                    val msg = it.message ?: "网络不顺畅，请稍后重试"

                                    ToastUtil.toast(msg,thisActivity)
                                }

                            }
                    )
                    .addInList(thisActivity.subscriptionList)

        }
    }
}
