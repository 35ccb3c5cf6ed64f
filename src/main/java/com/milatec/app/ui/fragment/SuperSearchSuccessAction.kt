/*
 * Applies a successful keyword search response to the fragment. A guest response sends the user to
 * LoginMainActivity. A status-true response with data, received while this activity is current,
 * either starts the PDD login or authorisation flow or replaces the fragment's list, ids and
 * shared state. A status-false response only toasts. Every non-guest path ends by posting
 * ActionStopRefresh and stopping the spinner.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SuperSearchData
import com.milatec.app.source.CommonData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.widget.PddAuthDialog
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//回调成功
class SuperSearchSuccessAction<T>(
    val thisActivity: MagicBaseActivity,
    val isShowToast: Boolean,
    val fragment: SuperSearchFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest path returns before the stop-refresh steps at the end. It records the activity
        // in commonX.loginForwardActivity and finishes it unless it is HomeActivity.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status == true) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            // Results are applied only while this activity is current and data is present;
            // otherwise the data is dropped, but the refresh still stops below.
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                val dataWrapper = wrapper.data as SuperSearchData?
                fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                if (dataWrapper == null) {
                } else if (fragment.searchType == CommonData.SEARCH_TYPE_PDD && dataWrapper.isBind == 2) {
                    // With searchType PDD and isBind equal to 2, a missing token opens the login
                    // screen. Otherwise PddAuthDialog is shown with a listener holding this data
                    // and this action.
                    if (NetSource.token.isEmpty()) {
                        fragment.requireActivity().startActivity<LoginMainActivity>()
                    } else {
                        PddAuthDialog()
                            .setListener(SuperSearchAuthClickListener(dataWrapper,this))
                            .show(fragment.fragmentManager!!,"")
                    }
                } else {
                    // productIdMap is reset to an empty map before filterRepeating runs over the
                    // merged list.
                    fragment.productIdMap= HashMap()
                    dataWrapper.team_products.forEach {
                        it.is_team_product = true
                    }
                    // Team products, each flagged is_team_product, go ahead of the regular items:
                    // items [a, b] with team_products [t] become [t, a, b].
                    dataWrapper.items.addAll(0,dataWrapper.team_products)
                    fragment.filterRepeating(dataWrapper.items)
                    fragment.next = dataWrapper.next
                    // This search_id is what SuperSearchItemClickListener passes to
                    // PddCommodityActivity.
                    fragment.search_id = dataWrapper.search_id
                    fragment.list_id = dataWrapper.list_id
                    state.superSearchData = dataWrapper

                    // Scrolling to the top and clearing both the adapter and goodList makes the
                    // new results replace the old ones rather than extend them.
                    fragment.view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
                    fragment.superSearchRecyclerAdapter.clear()
                    fragment.goodList.clear()
                    // For SEARCH_TYPE_TAOBAO the items go to checkXinJiang instead of being added
                    // here. Other types add the same items to both the adapter and goodList.
                    if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {// 优品库的情况
                        fragment.checkXinJiang(dataWrapper.items)
                    } else {
                        fragment.superSearchRecyclerAdapter.addAll(dataWrapper.items)
                        fragment.goodList.addAll(dataWrapper.items)
                    }
                }
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}

// SuperSearchFragment.superSearch: the result of the keyword search.
internal fun noProgressOnNext(thisActivity: MagicBaseActivity, isShowToast: Boolean, fragment: SuperSearchFragment) =
    SuperSearchSuccessAction<SuperSearchData>(thisActivity, isShowToast, fragment)
