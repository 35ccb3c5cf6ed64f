/*
 * Applies a discover-portal response to the fragment held by the refresh action. Guests are sent
 * to login, a false status is toasted, and a true status with data replaces the academy list and
 * rebinds the header avatar and click handlers. Each header handler goes through a debounce that
 * shares a global last-touch timestamp in ViewX. Several handlers copy menu values into the shared
 * state object before opening a screen. After every branch, a stop-refresh event is posted and all
 * refresh and progress indicators are cleared.
 */
package com.milatec.app.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.DiscoverPortalData
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommonWordActivity
import com.milatec.app.ui.activity.DiscoverRankingActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.NoticesActivity
import com.milatec.app.ui.widget.CustomerServiceDialog
import com.vicpin.krealmextensions.queryFirst

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Runs the click action only if at least 500 ms have passed since the last recorded touch
private inline fun View.onSingleClick(crossinline action: suspend CoroutineScope.(View?) -> Unit) {
	onClick {
		// touchTime is global, so a tap on any view using this debounce blocks the others too. For
		// example, with touchTime at 1000, a tap at 1400 is dropped and a tap at 1500 runs.
		if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
			NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
			// The id and time are recorded before the action runs, so a second tap during a slow
			// action is still debounced.
			ViewX.touchViewId = this@onSingleClick.id
			ViewX.touchTime = System.currentTimeMillis()
			action(it)
		}
	}
}

class DiscoverRefreshSuccessAction<T> (
	private val thisActivity: MagicBaseActivity,
	private val refresh: DiscoverFragmentRefreshAction
) : Action1<ResponseWrapper<T>> {

	override fun call(t: ResponseWrapper<T>) {
		// Guests are sent to login; the refresh and progress indicators at the end are still
		// dismissed.
		if (t.is_guest) {
			ToastUtil.toast(t.message, thisActivity)
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<LoginMainActivity>()
			// HomeActivity is kept alive, and any other screen is finished behind the login
			// screen.
			if (thisActivity !is HomeActivity) thisActivity.finish()
		} else t.apply {
			when (status) {
				false -> {
					ToastUtil.toast(message, thisActivity)
					if (commonX.currentActivity != thisActivity) return@apply
				}
				true -> {
					if (data == null) NLog.e("okhttp:data is null")
					NLog.e("okhttp_sucess", "已成功解析data——$data")
					// return@apply leaves only the apply block, so a stale screen or null data
					// skips the UI update but still reaches the cleanup at the end.
					if (commonX.currentActivity != thisActivity || data == null) return@apply
					// Throws here unless data is a DiscoverPortalData.
					val data = data!! as DiscoverPortalData
					//更新客服状态
					refresh.fragment.kefu = data.kefu
					// Clearing before addAll replaces the academy list, so repeated refreshes
					// don't duplicate items.
					refresh.fragment.discoverAcademyRecyclerAdapter.clear()
					refresh.fragment.discoverAcademyRecyclerAdapter.addAll(data.academy)
					// The listeners are set again on every successful refresh. Each new one
					// replaces the previous listener and captures this response's data.
					refresh.fragment.headerView.apply {
						GlideApp.with(this).load(state.userProfileData.taoke.avatar).
							placeholder(R.mipmap.default_avatar).circleCrop().into(findViewById<ImageView>(R.id.image_avatar))
						//设置客服按钮
						findViewById<LinearLayout>(R.id.layout_kefu).onSingleClick {
							// When the service is unavailable, kefu.message is asserted non-null,
							// so a null message throws inside the click.
							if (data.kefu.available) CustomerServiceDialog.show(
								refresh.fragment.requireActivity(), data.kefu)
							else
								ToastUtil.toast(data.kefu.message!!, refresh.fragment.requireActivity())
						}
						findViewById<LinearLayout>(R.id.layout_discover_ranking).onSingleClick {
							refresh.fragment.requireActivity().startActivity<DiscoverRankingActivity>()
						}
						findViewById<LinearLayout>(R.id.layout_command).onSingleClick {
							// The menu value travels through the shared state object, and only the
							// from label goes into the extras.
							state.wechat = data.menus.Wechat
							refresh.fragment.apply {
								// selected_banner_item 3 picks the 切图文案 label, and any other value
								// gives 超级命令.
								val from = if (state.selected_banner_item == 3) "切图文案"
								else "超级命令"
								startActivity<CommonWebViewActivity>("from" to from)
							}
						}
						findViewById<LinearLayout>(R.id.layout_speeches).onSingleClick {
							// The speech menu's title, icon and URL are passed to
							// CommonWordActivity as extras.
							refresh.fragment.requireActivity().startActivity<CommonWordActivity>(
								Pair("title", data.menus.speech.title),
								Pair("icon", data.menus.speech.icon),
								Pair("menu_url", data.menus.speech.url))
						}
						findViewById<TextView>(R.id.text_share_strategy).onSingleClick {
							state.share_strategy = data.menus.strategy
							refresh.fragment.apply {
								startActivity<CommonWebViewActivity>("from" to "推广策略")
							}
						}
						findViewById<TextView>(R.id.text_faq).onSingleClick {
							state.url = data.menus.faq
							refresh.fragment.apply {
								startActivity<CommonWebViewActivity>("from" to "常见问题")
							}
						}
						val layoutNotice = findViewById<LinearLayout>(R.id.layout_notice)
						layoutNotice.onSingleClick {
							// Uses the type of the first stored NoticeItemData, or 0 when nothing
							// is stored or its type is null.
							var tmp = NoticeItemData().queryFirst()?.type
							if (tmp == null) tmp = 0
							refresh.fragment.apply {
								startActivity<NoticesActivity>("notice_type" to tmp)
							}
						}
					}
				}
			}
		}
		// This runs after the guest branch, a false status and the early returns, so the spinner
		// and progress indicators are cleared in each case.
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
		thisActivity.dismissProgressDialog()
		ProgressView.dismissProgress()
	}
}
