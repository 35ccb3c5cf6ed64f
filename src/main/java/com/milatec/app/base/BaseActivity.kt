/*
 * Gives the app's screens a shared base: a lazily opened Realm instance closed on destroy,
 * status-bar styling, back-button wiring, analytics hooks and swipe-back touch handling. In
 * onStart of most screens the clipboard text is read; if it passes a few checks it is stored in
 * state and ActionSearchFromClipBoard is posted on MagicBus. Any live screen whose
 * onSignalReceiver registered the handlers receives that action, but only the one whose isFront
 * flag is true sends the search request and shows a result or clipboard dialog. Logout arrives the
 * same way through ActionLogout.
 */
package com.milatec.app.base

import android.content.ClipData
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aitangba.swipeback.SwipeWindowHelper
import com.example.lib_base.util.ToastUtil
import com.milatec.app.MainActivity
import com.milatec.app.R
import com.milatec.app.actions.ActionLogout
import com.milatec.app.actions.ActionSearchFromClipBoard
import com.milatec.app.actions.ActionSearchThenSuperSearch
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.api
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.YuFaDanReLoginActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.PartnerActivity
import com.milatec.app.ui.activity.RegisterOkActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.widget.ClipboardDialog
import com.milatec.app.ui.widget.SearchResultDialog
import com.milatec.app.util.JAnalyticsUtil
import com.milatec.app.util.StringUtil
import com.milatec.app.wxapi.WXEntryActivity
import com.umeng.analytics.MobclickAgent
import com.vicpin.krealmextensions.deleteAll

import io.realm.Realm

import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

/**
 * Subclasses change the defaults by overriding supportSlideBack (swipe-back touch handling) and
 * isNeedFinish (passed to the search result dialog).
 */
abstract class BaseActivity : MagicBaseActivity() {
    /**
     * True from onResume until onPause; the clipboard search handler checks it, so only the
     * foreground screen answers the broadcast action.
     */
    var isFront: Boolean = false
    private var mSwipeWindowHelper: SwipeWindowHelper? = null
    /**
     * Kept as a Lazy object rather than only a delegate so onDestroy can check isInitialized and
     * avoid opening a Realm just to close it.
     */
    private val realmLazy = lazy {
        Realm.getDefaultInstance()
    }
    val realm: Realm by realmLazy
    /**
     * Set to true when a clipboard search starts; a failed-status reply then skips its toast and
     * resets this to false.
     */
    var no_toast = false
    var is_loading = true
    val api get() = MagicSource.api

    /**
     * Sends the event with the default query map built from eventName, whereas the one-argument
     * overload sends the id alone.
     */
    protected fun pushEvent(eventId: String, eventName: String) {
        JAnalyticsUtil.getInstance().pushEvent(this, eventId, JAnalyticsUtil.getInstance().getDefaultQueryMap(eventName))
    }

    fun pushEvent(eventId: String) {
        JAnalyticsUtil.getInstance().pushEvent(this, eventId)
    }

    /**
     * Both the back arrow and the right-hand icon close the screen; the nullable lookups let
     * layouts without those ids skip the wiring.
     */
    override fun initEvent() {
        super.initEvent()
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back?.onClick {
            finish()
        }
        val right = findViewById<View>(R.id.iv_right) as? ImageView
        right?.onClick {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ORs the light-status-bar flag into the existing flags, so flags set earlier are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Unlike onCreate, this replaces all system UI flags. Content is laid out behind a transparent
     * status bar; with is_dark_status_bar false on API 23+ the light-status-bar flag is added, and
     * with true it is left out. On API 19 and 20 only the translucent status flag is set.
     */
    fun setStatusBar(is_dark_status_bar: Boolean = false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !is_dark_status_bar) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.attributes.apply {
                flags = flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }

        }
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        // Only MainActivity clears the user profile, token, collected products and stored share
        // records; every screen other than LoginMainActivity, MainActivity included, then
        // finishes.
        onAction(ActionLogout::class.java) {
            if (this is MainActivity) {
                NLog.e("action_logout", "1")
                state.userProfileData = UserProfileData()
                NetSource.token = ""
                state.collectProducts = FastPurchaseListData()
                ShareRecord().deleteAll()
            }
            if (this@BaseActivity !is LoginMainActivity) {
                NLog.e("action_logout", this.toString())
                finish()
            }
        }
        onAction(ActionSearchFromClipBoard::class.java) {
            // Every registered screen receives this action, so the isFront check keeps the request
            // to the foreground screen.
            if (isFront) {
                val clipText = state.clipText
                //搜索请求，游客不跳转登录
                val isSearch = true
                no_toast = true
                val observable = MagicSource.api
                        .search(APIs.SearchContent(clipText))
                showProgressDialog()
                // The request runs on the io scheduler and results are handled on the main thread.
                // doOnNext throws when this is no longer the current activity, which sends the
                // stream to the error callback; that callback recognises the thrown message and
                // shows no toast for it.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            //界面已改变则中断处理
                            if (commonX.currentActivity != this) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ s ->
                            if (s.`is_guest` && !isSearch) {
                                ToastUtil.toast(s.message, this)
                                commonX.loginForwardActivity = this
                                startActivity<LoginMainActivity>("action" to "logout")
                                if (this@BaseActivity !is HomeActivity) {
                                    finish()
                                }
                                return@subscribe
                            }
                            if (s.status) {
                                if (s.data == null) {
                                    NLog.e("okhttp:data is null")
                                }

                                if (commonX.currentActivity == this) {
                                    val data = s.data
                                    // Clearing the clipboard to an empty string means the next
                                    // onStart reads a length of 0, which fails the more-than-11
                                    // check, so the same text is not searched again.
                                    clipboardManager.primaryClip = ClipData.newPlainText(null, "")
                                    if (data != null) {
                                        // The result type "pdd" picks a separate analytics event
                                        // id; the type is also stored in state.commityType before
                                        // the dialog opens.
                                        if (data.type == "pdd") {
                                            pushEvent("search_jspdd")
                                        } else {
                                            pushEvent("search_js")
                                        }
                                        state.commityType = data.type
                                        SearchResultDialog.newInstance(data.item, isNeedFinish()).show(supportFragmentManager, "")
                                    }

                                }
                            } else {
                                // By precedence this reads as (this is SuperSearchActivity and
                                // state.isSearch) or no_toast.
                                if (this is SuperSearchActivity && state.isSearch || no_toast) {
                                    no_toast = false
                                } else {
                                    ToastUtil.toast(s.message, this)
                                }
                                // Shown only if this screen is still current, so a dialog is not
                                // attached to a screen that has gone to the background.
                                if (commonX.currentActivity == this) {
                                    val dialog = ClipboardDialog()
                                    val bundle = Bundle()
                                    bundle.putString("content", clipText)
                                    dialog.arguments = bundle
                                    dialog.setListener(object : ClipboardDialog.OnClickListener {
                                        override fun click() {
                                            // Blank text does nothing. Otherwise the keyword is
                                            // moved to the front of the recent list, for example
                                            // [a, b, c] with b becomes [b, a, c], the list is cut
                                            // to 10 entries, and SuperSearchActivity is opened.
                                            if (clipText.isNotBlank()) {
                                                state.searchKeyword = clipText
                                                MagicBus.post(ActionSearchThenSuperSearch(clipText))
                                                val list = state.recentSearchKeywords
                                                if (list.contains(clipText)) {
                                                    list.remove(clipText)
                                                }
                                                list.add(0, clipText)
                                                state.recentSearchKeywords = list.take(10).toMutableList()//只保存10条最近搜索关键词
                                                state.shareStateCache = null
                                                state.clipTextBySelf = clipText
                                                startActivity<SuperSearchActivity>()
                                            }
                                        }

                                        override fun ignore() {
                                            // Recording the text in clipTextBySelf makes onStart's
                                            // inequality check reject it, so ignoring the dialog
                                            // stops it from coming back for the same clipboard
                                            // content.
                                            state.clipText = clipText
                                            state.clipTextBySelf = clipText
                                        }
                                    }).show(supportFragmentManager, "")
                                }
                            }
                            // Cleanup shared with the error path: both progress views are
                            // dismissed, listeners are told to stop refreshing, and any
                            // SwipeRefreshLayout in the layout stops its spinner.
                            ProgressView.dismissProgress()
                            dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            dismissProgressDialog()
                            // Any other error shows its own message, or a fixed fallback when the
                            // message is null.
                            if (it.message != "当前界面已改变") {
                                val msg = it.message ?: "网络不顺畅，请稍后重试"
                                ToastUtil.toast(msg, this)
                            }
                            // The failed text is marked as handled by this screen, as in the
                            // dialog's ignore path, so it is not searched again automatically.
                            state.clipText = clipText
                            state.clipTextBySelf = clipText
                            (findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(subscriptionList)
            }
        }

    }

    /**
     * On every call the resources are updated with a default Configuration, so system settings
     * such as font scale are replaced by defaults (fontScale 1).
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        //使用默认配置更新资源
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun onResume() {
        super.onResume()
        isFront = true
        // MobclickAgent.onResume and onPause are called in pairs with the isFront changes.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        isFront = false
        MobclickAgent.onPause(this);
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading realm would trigger the lazy open, so isInitialized is checked first.
        if (realmLazy.isInitialized() && !realm.isClosed) {
            realm.close()
        }
    }

    override fun onStart() {
        super.onStart()
        // The listed screens never start the clipboard search.
        if (this !is MainActivity && this !is LoginMainActivity
                && this !is YuFaDanReLoginActivity && this !is WXEntryActivity
                && this !is PartnerActivity && this !is RegisterOkActivity) {
            // Posted to the decor view's queue, so the clipboard is read after the current onStart
            // pass returns.
            window?.decorView?.post {
                // An empty clipboard gives the string "null" (4 characters), which fails the
                // length check. A text must be longer than 11 characters, must not be all digits
                // once trimmed (a 12-digit number is rejected), and must differ from
                // clipTextBySelf.
                clipboardManager.primaryClip?.getItemAt(0)?.text.toString().let {
                    NLog.e("clip__bool", it != state.clipText)

                    if (it.length > 11 && !StringUtil.checkStrIsNum(it.trim()) && it != state.clipTextBySelf) {
                        NLog.e("clip__", "bbb$it")
                        state.clipText = it
                        MagicBus.post(ActionSearchFromClipBoard())
                    }
                }
            }
        }
    }

    /**
     * 是否需要滑动返回功能
     *
     * @return true 默认开启
     */
    protected open fun supportSlideBack(): Boolean {
        return true
    }


    /**
     * 是否需要finish
     *
     * @return false 默认不需要
     */
    protected open fun isNeedFinish(): Boolean {
        return false
    }


    /**
     * 是否可以滑动返回
     */
    protected open fun canBeSlideBack(): Boolean {
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!supportSlideBack()) {
            return super.dispatchTouchEvent(ev)
        }

        // The helper is created on the first touch and reused for later ones.
        if (mSwipeWindowHelper == null)
            mSwipeWindowHelper = SwipeWindowHelper(window)

        // If the helper consumes the event, normal dispatch to the views is skipped.
        return if (mSwipeWindowHelper!!.processTouchEvent(ev)) true else super.dispatchTouchEvent(ev)
    }
}
