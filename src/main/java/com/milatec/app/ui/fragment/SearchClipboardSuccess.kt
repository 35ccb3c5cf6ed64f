/*
 * Handles the clipboard search response in three ways. A guest outside search mode is sent to
 * login, a successful answer clears the clipboard and opens a result dialog, and a failed one may
 * toast and reopens the search dialog. Every path then ends in the same cleanup of progress views
 * and refresh state, unlike CommandDataSuccess, whose guest path returns early.
 */
package com.milatec.app.ui.fragment

import android.content.ClipData
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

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

class SearchClipboardSuccess<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val owner:WxGroupFragment, owner1: WxGroupFragment?, private val clipText: String?, owner2: WxGroupFragment?, private val clipText1: String?) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Guests go to login only when this is not a search. The activity is finished unless it is
        // HomeActivity; progress and refresh are cleared below, as for every answer.
        if (t.is_guest && !isSearch) {
            thisActivity.toast(t.message)
            commonX.loginForwardActivity = thisActivity
            // LoginMainActivity is started with an action extra set to logout.
            thisActivity.startActivity<LoginMainActivity>("action"
                    to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (t.status) {
            if (t.data==null) {
                NLog.e("okhttp:data is null")
            }
            // The clipboard is cleared whenever the answer succeeded and this activity is current,
            // even when data is null.
            if (commonX.currentActivity == thisActivity) {
                val searchData = t.data as SearchData?

                //清空剪贴板
                owner.activity?.clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, ""))
                if (searchData != null) {
                    // Type pdd gets its own event name; every other type, including null, pushes
                    // search_js.
                    if (searchData.type == "pdd") {
                        owner.pushEvent("search_jspdd")
                    } else
                        owner.pushEvent("search_js")

                    // The type is stored in state before the dialog opens, and the dialog is built
                    // from searchData.item.
                    state.commityType=searchData.type
                    val dialog = SearchResultDialog.newInstance(searchData.item)
                    // getFragmentManager() must be non-null here, or !! throws.
                    dialog.show(owner.getFragmentManager()!!, "")
                }
            }
        } else {
            // This is the same one-shot mute as in CommandDataSuccess. The toast is skipped for
            // SuperSearchActivity in search mode, or when no_toast is set, and no_toast is cleared
            // either way.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity!!.no_toast)
                thisActivity.no_toast = false
            else {
                thisActivity.toast(t.message)

            }

            // The search dialog is reopened with clipText only while this activity is current,
            // whether or not the toast was shown.
            if (commonX.currentActivity == thisActivity)
                owner.showSearchDialog(clipText)

        }


        // Reached on every path.
        ProgressView.dismissProgress()
        thisActivity?.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(2131231251) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing=false
    }


}
