/*
 * Screen where the user pastes a link or code phrase and submits it as a search. initView colours
 * a hint line with three spans. initEvent wires a throttled button that checks the input before
 * calling search. search sends the keyword to api.search on an IO thread and handles the reply on
 * the main thread. A successful reply with data opens a SearchResultDialog, while a failed status
 * or any error stores the keyword in state.searchKeyword and opens SuperSearchActivity, and both
 * paths clear the progress indicators and refresh spinners.
 */
package com.milatec.app.ui.activity

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.widget.SearchResultDialog

import kotlinx.android.synthetic.main.activity_transform_command.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The default argument supplies the layout resource through the overridden content_layout_id.
 */
class TransformCommandActivity(override var content_layout_id: Int = R.layout.activity_transform_command) : BaseActivity() {
    override fun initView() {
        super.initView()
        setStatusBar(true)
        val builder = SpannableStringBuilder("从淘宝或者其他优惠群复制链接  口令等")
        val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text))
        val foregroundColorSpanZi = ForegroundColorSpan(ContextCompat.getColor(this, R.color.zi))
        // The hint has 19 characters: indices 0 to 9 and index 18 use common_text, and indices 10
        // to 17 use the zi colour.
        builder.setSpan(foregroundColorSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(foregroundColorSpanZi, 10, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text)), 18, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setText(builder)
    }

    override fun initEvent() {
        super.initEvent()

        button.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime < 500)
                return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Stamping ViewX.touchTime here is what arms the 500 ms guard for the next click.
            ViewX.touchViewId = button.id
            ViewX.touchTime = System.currentTimeMillis()

            val content = edit.text
            // Empty input only shows a toast; any non-empty text, even whitespace alone, is sent
            // as the keyword.
            when (content.length) {
                0 -> ToastUtil.toast("请输入口令!", this@TransformCommandActivity)
                else -> search(edit.text.toString())
            }
        }

    }


    fun search(keyword: String) {
        // Setting no_toast here means a failed-status reply skips its toast once and then clears
        // the flag.
        no_toast = true
        val activity: BaseActivity = this
        // guests are not sent to the login screen from a search request
        val isSearch = true
        val searchObservable = api.search(APIs.SearchContent(keyword))
        activity.showProgressDialog()
        searchObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // If another screen has become current before the reply arrives, this throw sends
                // the reply to the error handler instead of the success handler.
                if (commonX.currentActivity != activity)
                    throw Throwable("当前界面已改变")
            }
            .subscribe({
            if (it.is_guest && !isSearch) {
                ToastUtil.toast(it.message, activity)
                commonX.loginForwardActivity = activity
                when (activity) {
                    is HomeActivity -> {
                        AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
                    }
                    else -> {
                        AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
                        activity.finish()
                    }
                }
                return@subscribe
            } else {
                // A true status is handled as a hit, and a false status as no direct match.
                if (it.status) {
                    if (it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    // The dialog is shown only while this activity is still current; a null data
                    // only logs.
                    if (commonX.currentActivity == activity) {
                        val data = it.data
                        NLog.e("okhttp_null", "null")
                        if (data != null) {
                            // A reply of type "pdd" records a separate event name, and its type is
                            // kept in state.commityType.
                            pushEvent(if (data.type == "pdd") "search_jspdd" else "search_js")
                            state.commityType = data.type
                            SearchResultDialog.newInstance(data.item).show(supportFragmentManager, "")
                        }
                    }
                } else {
                    // The toast is skipped when the no_toast flag is set, or on
                    // SuperSearchActivity while state.isSearch is true, and the flag is then
                    // reset.
                    if ((activity is SuperSearchActivity && state.isSearch) || activity.no_toast)
                        activity.no_toast = false
                    else
                        ToastUtil.toast(it.message, activity)
                    if (commonX.currentActivity == activity) {
                        state.searchKeyword = keyword
                        AnkoInternals.internalStartActivity(activity, SuperSearchActivity::class.java, emptyArray())
                    }
                }
            }
            // Every success outcome ends here, so the progress views, bus listeners and any swipe
            // spinner are all stopped.
            ProgressView.dismissProgress()
            activity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            (activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }, {
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            activity.dismissProgressDialog()
            // The screen-changed message thrown in doOnNext is not toasted, and a null message
            // falls back to a generic network text; in every error case the keyword is saved and
            // SuperSearchActivity is opened.
            if (it.message != "当前界面已改变")
                ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", activity)
            state.searchKeyword = keyword
            AnkoInternals.internalStartActivity(activity, SuperSearchActivity::class.java, emptyArray())
            (activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }).addInList(activity.subscriptionList)
    }
}
