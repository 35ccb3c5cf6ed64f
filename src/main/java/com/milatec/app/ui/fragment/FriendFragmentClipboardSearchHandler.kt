/*
 * Handles the response of a clipboard-based search for FriendFragment. A guest response outside
 * search mode sends the user to login, a successful one clears the clipboard and opens
 * SearchResultDialog with the returned items, and a failed one shows the message and reopens the
 * search dialog with the clipped text. UI work is done only while the captured activity is still
 * commonX.currentActivity, and each non-guest path ends by dismissing progress and stopping
 * refresh indicators.
 */
package com.milatec.app.ui.fragment

import android.content.ClipData
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.widget.SearchResultDialog
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendFragmentClipboardSearchHandler<T>(activity: BaseActivity, isSearch: Boolean, fragment: FriendFragment, hostFragment: FriendFragment,
                                              clip: String, callerFragment: FriendFragment, clip1: String) :
		Action1<ResponseWrapper<out T>> {
	private val fragment: FriendFragment
	private val thisActivity: BaseActivity
	private val clipText: String
	private val clipText1: String
	private val isSearch: Boolean

	@Throws(Throwable::class)
	override fun call(tResponseWrapper: ResponseWrapper<out T>) {
		// Returns early, so on this path the progress dismissal and refresh stop at the end of
		// call are not reached; HomeActivity is kept alive while any other activity is finished.
		if (tResponseWrapper.is_guest && !isSearch) {
			thisActivity.toast(tResponseWrapper.message)
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<LoginMainActivity>("action" to "logout")
			if (thisActivity is HomeActivity) {
			} else {
				thisActivity.finish()
			}
			return
		}
		if (tResponseWrapper.status) {
			// A null data is only logged: the let block below then skips the dialog, while the
			// clipboard is still cleared.
			val data = tResponseWrapper.data as SearchData?
			if (data == null) NLog.e("okhttp:data is null")
			if (commonX.currentActivity == thisActivity) {
				fragment.activity?.clipboardManager?.setPrimaryClip(
						ClipData.newPlainText(null, ""))
				data?.let {
					fragment.pushEvent(if (it.type == "pdd") "search_jspdd" else "search_js")
					state.commityType = it.type
					SearchResultDialog
							.newInstance(it.item).show(fragment.fragmentManager!!, "")
				}
			}
		} else {
			// Parsed as (SuperSearchActivity and state.isSearch) or no_toast; in either silent
			// case no_toast is reset, so the flag suppresses only one message.
			if (thisActivity is SuperSearchActivity && com.milatec.app.source.state.isSearch || thisActivity.no_toast) {
				thisActivity.no_toast = false
			} else {
				thisActivity.toast(tResponseWrapper.message)
			}

			if (commonX.currentActivity == thisActivity) {
				fragment.showSearchDialog(clipText)
			}
		}

		ProgressView.dismissProgress()
		thisActivity.dismissProgressDialog()
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
	}

	init {
		this.isSearch = isSearch
		this.fragment = fragment
		thisActivity = activity
		clipText = clip
		clipText1 = clip1
	}
}
