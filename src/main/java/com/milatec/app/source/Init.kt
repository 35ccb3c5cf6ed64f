/*
 * Extension functions that subscribe to an RxJava 1 Observable of a server response on the io
 * scheduler, deliver the response on the Android main thread, and route it to caller callbacks.
 * Most of them take the owning activity, open its progress dialog before subscribing, and in
 * doOnNext throw a Throwable with a fixed message when commonX.currentActivity is no longer that
 * activity; their error handlers recognise that message and skip the toast. A ResponseWrapper with
 * is_guest set starts LoginMainActivity, is recorded in commonX.loginForwardActivity and finishes
 * the activity unless it is a HomeActivity, while a false status shows message and calls the fail
 * callback. Most handlers end by posting ActionStopRefresh or ActionHttpError on MagicBus and
 * clearing the mRefreshLayout spinner. The overloads differ in whether they show progress, whether
 * null data reaches the success callback, and which callbacks exist.
 */
package com.milatec.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Parses the raw JSON string itself: Gson reads it into ResponseWrapper, then data is re-parsed
 * into T with gFromJson, which needs the reified T for T::class.java. Unlike the ResponseWrapper
 * overloads it ignores is_guest, posts nothing on MagicBus, leaves the refresh spinner alone, and
 * reports a false status with a Snackbar instead of a toast.
 */
inline fun <reified T> Observable<String>.actionAsString(thisActivity: MagicBaseActivity,
                                                                 crossinline function: (T) -> Unit,
                                                                 crossinline failFunction: () -> Unit) {
    // Opened before subscribing so it shows while the io thread works; both subscribe handlers
    // close it.
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // 界面已切换时丢弃结果，交给错误回调处理
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    // The error handler compares it.message with this exact text, so the two
                    // strings must stay identical or a screen change produces a toast.
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Both the shared ProgressView and this activity's dialog close before any
                // parsing, so they close even when the Gson calls below throw.
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                NLog.e("okhttp_success", it)
                // ResponseWrapper is read without a type argument, so data holds Gson's generic
                // representation of the JSON value; that is why it is converted to T again below.
                val result = Gson().fromJson(it, ResponseWrapper::class.java)
                if (result.status) {
                    val data = if (result.data != null) {
                        result.data!!.gFromJson(T::class.java)
                    } else {
                        // Example: T = ArrayList<Foo> with null data yields an empty list through
                        // an unchecked cast to T; T = Foo with null data goes through
                        // Any().gFromJson(T::class.java) instead.
                        if (Collection::class.java.isAssignableFrom(T::class.java)) {
                            arrayListOf<Any>() as T
                        } else {
                            Any().gFromJson(T::class.java)
                        }
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——$data")
                    // function only runs while thisActivity is still the current one; otherwise
                    // the parsed data is dropped without any message.
                    if (commonX.currentActivity == thisActivity) function(data)
                } else {
                    // A false status shows message in a long Snackbar on the window's decor view;
                    // the action's body is empty, so tapping it only dismisses the bar.
                    Snackbar.make(
                            thisActivity.window.decorView,
                            result.message,
                            Snackbar.LENGTH_LONG
                    ).setAction("确定") { }.show()
                    ProgressView.dismissProgress()
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
            }, {
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                // Errors thrown by the screen-change check carry that fixed message and get no
                // toast; any other error shows its own message, or the fallback text when message
                // is null.
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                // Only the cause is logged, and it is null for a Throwable built from a message
                // alone, such as the one thrown in doOnNext.
                NLog.e("okhttp_big_error", "${it.cause}")
            })
            .addInList(thisActivity.subscriptionList)
}


/**
 * Same routing for an already typed ResponseWrapper, without a progress dialog; isShowToast
 * silences the false-status and error toasts, but the guest toast always shows. Errors post
 * ActionHttpError rather than ActionStopRefresh.
 */
inline fun <reified T> Observable<ResponseWrapper<T>>.actionNoProgress(thisActivity: MagicBaseActivity,
                                                                               crossinline function: (T) -> Unit,
                                                                               crossinline failFunction: () -> Unit,
                                                                               isShowToast: Boolean = true) {
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // The guest branch returns before the cleanup at the end of this handler, so it
                // posts nothing on MagicBus and leaves the refresh spinner as it is.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    // Anko's startActivity puts the action pair into the intent extras of
                    // LoginMainActivity.
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    // HomeActivity stays open; any other activity is finished after the login
                    // screen is started.
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    return@subscribe
                }
                if (it.status) {
                    if (it.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    // When status is true but data is null, the log line above records it and
                    // function is skipped.
                    if (commonX.currentActivity == thisActivity && it.data != null) function(it.data!!)
                } else {
                    if (isShowToast) {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
                // Runs after either status branch. The as? cast yields null when mRefreshLayout is
                // missing or is not a SwipeRefreshLayout, and then the assignment is skipped.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                if (it.message != "当前界面已改变") {
                    if (isShowToast) {
                        ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                    }
                }
                // failFunction runs for every error here, including the screen-change one, without
                // the current-activity check used in the success path.
                failFunction()
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Progress-dialog counterpart of actionNoProgress with toasts always on; the dialog and
 * ProgressView close at the end of the success handler and in the error handler. The guest
 * redirect here passes no extras to LoginMainActivity.
 */
inline fun <reified T> Observable<ResponseWrapper<T>>.action(thisActivity: MagicBaseActivity,
                                                                     crossinline function: (T) -> Unit,
                                                                     crossinline failFunction: () -> Unit) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Here the return also skips dismissProgressDialog and
                // ProgressView.dismissProgress below, so the guest branch dismisses the dialog
                // opened at the top of this function before returning.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    return@subscribe
                }
                if (it.status) {
                    if (it.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                    if (commonX.currentActivity == thisActivity && it.data != null) function(it.data!!)
                } else {
                    ToastUtil.toast(it.message, thisActivity)
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
                // Cleanup follows the callbacks, so function or failFunction runs while the dialog
                // is still showing.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
            }, {
                // Even for the screen-change error, ActionHttpError is posted and the spinner
                // cleared; only the toast is skipped.
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Needs a BaseActivity because it reads and resets no_toast. With a true status, function is
 * called even when data is null, and failFunction receives the whole wrapper so callers can read
 * message or status. No progress dialog is shown, and errors post ActionStopRefresh with no
 * callback.
 */
inline fun <T>  Observable<ResponseWrapper<T>>.actionNoProgressAllowNull(thisActivity: BaseActivity,
                                                                                crossinline function: (T) -> Unit,
                                                                                crossinline failFunction: (ResponseWrapper<T>) -> Unit) {
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        // T is not reified, so this cast is unchecked and does not reject null; a
                        // null data reaches function as null.
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        // && binds tighter than ||, so this reads (SuperSearchActivity and
                        // state.isSearch) or no_toast. Either case suppresses the toast and sets
                        // no_toast to false, so no_toast silences only the next failure.
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(it.message, thisActivity)
                        }
                        // Called only while thisActivity is current, after the toast decision
                        // above.
                        if (commonX.currentActivity == thisActivity) failFunction(it)
                    }
                }
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                // The error path has no callback; callers learn about network errors only through
                // the toast and the MagicBus event.
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Progress-dialog version of actionNoProgressAllowNull. isShow gates only the false-status toast;
 * the guest toast and the error toast always show.
 */
inline fun <T>  Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity,
                                                                        crossinline function: (T) -> Unit,
                                                                        crossinline failFunction: (ResponseWrapper<T>) -> Unit,
                                                                        isShow:Boolean) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Because this branch returns early, it closes the dialog, ProgressView and the
                // spinner itself, but posts no ActionStopRefresh.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        // Example: no_toast true with isShow true gives no toast and resets the
                        // flag; a plain BaseActivity with no_toast false and isShow false skips
                        // both branches, so no toast shows and the flag stays false.
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else if (isShow){
                            ToastUtil.toast(it.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) failFunction(it)
                    }
                }
                // Closing follows both status branches, so callbacks run while the dialog is still
                // showing.
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * shouldShowProgressDialog decides only whether the activity dialog is opened and closed;
 * ProgressView.dismissProgress runs either way. errorFunction gets the Throwable of every error.
 */
inline fun <T> Observable<ResponseWrapper<T>>.actionAllowNullForJs(thisActivity: BaseActivity,
                                                  crossinline function: (T) -> Unit,crossinline failFunction: (ResponseWrapper<T>) -> Unit,crossinline errorFunction: (Throwable) -> Unit,shouldShowProgressDialog: Boolean) {
    if (shouldShowProgressDialog) {
        thisActivity.showProgressDialog()
    }
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    // Closed only when it was opened at the start of this function.
                    if (shouldShowProgressDialog) {
                        thisActivity.dismissProgressDialog()
                    }
                    ProgressView.dismissProgress()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(it.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) failFunction(it)
                    }
                }
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                if (shouldShowProgressDialog) {
                    thisActivity.dismissProgressDialog()
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                if (shouldShowProgressDialog) {
                    thisActivity.dismissProgressDialog()
                }
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                // Called last, after the toast and spinner reset, for every error including the
                // screen-change one, and without a current-activity check.
                errorFunction(it)
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Same as the overload with isShow, with the false-status toast always enabled; its guest branch
 * closes the dialog and ProgressView but does not touch the refresh spinner.
 */
inline fun <T>  Observable<ResponseWrapper<T>>.actionAllowNull(thisActivity: BaseActivity,
                                                                               crossinline function: (T) -> Unit,
                                                                               crossinline failFunction: (ResponseWrapper<T>) -> Unit) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(it.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) failFunction(it)
                    }
                }
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                thisActivity.dismissProgressDialog()
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}
/**
 * isSearch lets a guest response fall through to the status branches instead of redirecting to
 * login. errorFunction receives every Throwable, and the true-status path logs nothing beyond the
 * null-data line.
 */
inline fun <T>  Observable<ResponseWrapper<T>>.actionAllowNullWithError(isSearch:Boolean,thisActivity: BaseActivity, crossinline function: (T) -> Unit
                                                                , crossinline failFunction: (ResponseWrapper<T>) -> Unit, crossinline errorFunction: (Throwable) -> Unit) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // Example: is_guest true with isSearch true skips the redirect; a true status then
                // calls function with data, and a false status toasts (unless suppressed) and
                // calls failFunction.
                if (it.is_guest&&!isSearch) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(it.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) failFunction(it)

                    }
                }
                ProgressView.dismissProgress()
                thisActivity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                // Runs before the spinner is reset, and also for the screen-change error whose
                // toast was skipped.
                errorFunction(it)
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}
/**
 * Same guest bypass as actionAllowNullWithError but with no error callback; its error handler only
 * closes the dialogs, posts ActionStopRefresh, toasts and clears the spinner.
 */
inline fun <T>  Observable<ResponseWrapper<T>>.actionAllowNull(isSearch:Boolean,thisActivity: BaseActivity,
                                                                               crossinline function: (T) -> Unit,
                                                                               crossinline failFunction: (ResponseWrapper<T>) -> Unit) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest&&!isSearch) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                    thisActivity.dismissProgressDialog()
                    ProgressView.dismissProgress()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == thisActivity) function(it.data as T)
                    } else {
                        if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(it.message, thisActivity)
                    }
                        if (commonX.currentActivity == thisActivity) failFunction(it)

                    }
                }
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            }, {
                thisActivity.dismissProgressDialog()
                ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * Has no doOnNext screen check and opens no dialog; it only dismisses ProgressView, so its
 * callbacks run whichever activity is in front. Nothing is posted on MagicBus and the refresh
 * spinner is left alone.
 */
inline fun <T> Observable<ResponseWrapper<T>>.direct(thisActivity: MagicBaseActivity,
                                                                     crossinline function: (T) -> Unit,
                                                                     crossinline failFunction: () -> Unit,
                                                                     crossinline errorFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Runs first for every response, guest or not.
                ProgressView.dismissProgress()
                if (it.is_guest) {
                    ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>()
                    if (thisActivity !is HomeActivity)
                        thisActivity.finish()
                } else {
                    // Example: a false status whose message equals this one exact text goes to the
                    // else branch and calls function with data; a false status with any other
                    // message toasts and calls failFunction; a true status always calls function.
                    if (it.message != "没有找到对应的商品" && !it.status) {
                        ToastUtil.toast(it.message, thisActivity)
                        ProgressView.dismissProgress()
                        failFunction()
                    } else {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        // Unchecked cast, so a null data reaches function as null.
                        function(it.data as T)
                    }
                }
            }, {
                ProgressView.dismissProgress()
                // errorFunction runs before the toast, for every error.
                errorFunction()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
            })
            .addInList(thisActivity.subscriptionList)
}

/**
 * This overload needs no activity. The wrapper is parsed by hand and data is re-parsed into
 * defaultValue's class. On a false status it only shows a toast and calls neither callback. An
 * error (no network, an unparseable body) is logged and calls failFunction.
 */
fun<T:Any> Observable<String>.direct(defaultValue: T,
                                                       successFunction: (T) -> Unit,
                                                       failFunction: () -> Unit) {
    this.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ProgressView.dismissProgress()
                NLog.e("okhttp_success", it)
                val wrapper = Gson().fromJson(it, ResponseWrapper::class.java)
                if (!wrapper.status) {
                    toast(wrapper.message)
                    ProgressView.dismissProgress()
                } else {
                    // Fallback used when data is null: an empty list for a collection default,
                    // otherwise an empty string; either way the value goes to gFromJson with
                    // defaultValue's runtime class.
                    var realData: Any = if (defaultValue is Collection<*>) arrayListOf<Any>() else ""
                    if(wrapper.data!=null){
                        realData=wrapper.data!!
                    }
                    // A null result throws at !!, and RxJava passes an exception thrown inside
                    // onNext to the error handler, which then calls failFunction.
                    val data =  realData.gFromJson<T>(defaultValue.javaClass)!!
                    NLog.e("okhttp_sucess", "已成功解析data——$data")
                    successFunction(data)
                }
            }, {
                // Logs the cause, or the Throwable itself when it has no cause.
                NLog.e("okhttp_big_error", "" + (it.cause ?: it))
                failFunction()
            })
            .addInList(commonX.currentActivity?.subscriptionList?: arrayListOf())
}

/**
 * Hands data straight to function without looking at status or is_guest. A null data throws at !!,
 * and RxJava sends that exception to the error handler below.
 */
inline fun <reified T> Observable<ResponseWrapper<T>>.actionWithCode(thisActivity: MagicBaseActivity,
                                                                             crossinline function: (T) -> Unit,
                                                                             crossinline failFunction: () -> Unit) {
    thisActivity.showProgressDialog()
    this
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != thisActivity) {
                   Log.e("currentActivity",commonX.currentActivity.toString())
                    Log.e("thisActivity",thisActivity.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // A false status also reaches function here, as long as data is not null.
                if (commonX.currentActivity == thisActivity) function(it.data!!)
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
            }, {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.mRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                // Only the activity dialog is closed on both paths; this overload never calls
                // ProgressView.
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
                }
            })
            .addInList(thisActivity.subscriptionList)
}
