/*
 * Shows a list of saved phrases loaded from the server and lets the user copy any one of them.
 * initView hands the shared `list` to the adapter and calls `refresh`. `refresh` fetches the
 * speeches on an IO thread, then on the main thread replaces the list contents and notifies the
 * adapter. Pull-to-refresh reruns the same lambda. A guest response opens LoginMainActivity
 * instead, and the other outcomes end by clearing the spinner and the progress dialogs.
 */
package com.milatec.app.ui.activity

import android.content.ClipData
import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SpeechData
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.adapter.CommonWordAdapter
import kotlinx.android.synthetic.main.activity_common_word.*
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommonWordActivity(override var content_layout_id: Int = R.layout.activity_common_word) : BaseActivity() {

    var commonWordAdapter: CommonWordAdapter? = null
    /**
     * The adapter holds this same list, so refresh changes it in place with clear then addAll.
     * Assigning a new list here would leave the adapter showing the old items.
     */
    val list = mutableListOf<SpeechData.Item>()

    /**
     * Passed to the adapter as its copy callback. It sets the clipboard's primary clip, stores the
     * word in both `state` fields, then shows a toast.
     */
    val functionCopy: (String) -> Unit = { word: String ->
        clipboardManager.primaryClip = ClipData.newPlainText(null, word)
        state.clipText = word
        state.clipTextBySelf = word
        ToastUtil.toast("复制成功", this)
    }

    override fun initView() {
        super.initView()

        // The adapter must exist before refresh runs, because the success path calls
        // notifyDataSetChanged on it.
        commonWordAdapter = CommonWordAdapter(this, list, functionCopy)
        recyler_word.adapter = commonWordAdapter
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        refresh_layout.setOnRefreshListener { refresh() }

        // Loads the list as soon as the screen opens. Later reloads come from the swipe listener
        // set just above.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()

        // ignore clicks that follow the previous one within 500 ms
        image_back.onClick {
            // With touchTime at 1000 ms, a click at 1400 ms is ignored and a click at 1500 ms
            // finishes the activity.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }

    }

    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false
        val ac: MagicBaseActivity = this
        val speeches = api.getSpeeches()
        ac.showProgressDialog()
        speeches
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // If another activity became current before the response arrived, throwing here
                // turns the item into an error. The success handler then never touches this
                // screen, and the error handler matches this message and skips its toast.
                if (commonX.currentActivity != ac) {
                    Log.e("currentActivity", commonX.currentActivity.toString())
                    Log.e("thisActivity", ac.toString())
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // For a guest, this activity is stored as the login forward target and is finished
                // unless it is HomeActivity. The early return also skips the spinner and dialog
                // cleanup at the end of this handler.
                if (it.is_guest) {
                    ToastUtil.toast(it.message, ac)
                    commonX.loginForwardActivity = ac
                    ac.startActivity<LoginMainActivity>()
                    if (ac !is HomeActivity) ac.finish()
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                        // The list is updated only while this activity is still current. If data
                        // is null the update is skipped, but the cleanup below still runs.
                        if (commonX.currentActivity == ac) {
                            it.data?.apply {
                                refresh_layout.isRefreshing = false
                                list.run {
                                    clear()
                                    addAll(items)
                                }
                                commonWordAdapter?.notifyDataSetChanged()
                            }
                        }
                    } else {
                        ToastUtil.toast(it.message, ac)
                        if (commonX.currentActivity == ac) {

                        }
                    }
                }
                // 给eventbus发送停止刷新的指令
                MagicBus.post(ActionStopRefresh())
                (ac.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                ac.dismissProgressDialog()
                ProgressView.dismissProgress()
            }, {
                // Does the same cleanup as the success path, but posts ActionHttpError instead of
                // ActionStopRefresh.
                MagicBus.post(ActionHttpError())
                (ac.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                ac.dismissProgressDialog()
                // When the error has no message, the toast uses the built-in network fallback
                // text.
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", ac)

                }
            })
            .addInList(ac.subscriptionList)
    }
}
