/*
 * Handles a tap on a result row by index: it stores the tapped item in shared state, sends users
 * without a token to login, and otherwise opens ShareActivity, either directly or after a detail
 * request. For the SEARCH_TYPE_TAOBAO search type, the item's from field picks one of two detail
 * endpoints. Each request runs on the io scheduler and delivers on the main thread. It passes
 * through guard, response and error objects built from the activity, this handler and the source.
 * The subscription is added to the activity's subscriptionList.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.APIs
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import com.milatec.app.data_transfer_object.SearchData

/**
 * Because it is an (Int) -> Unit, an instance can be passed wherever a position callback is
 * expected; owner supplies goodList, api, searchType and search_id.
 */
class FunctionClickHandler(val owner: SuperSearchFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val itemFrom: String? = owner.goodList[position].from
        // This is set before any branch, so the login path also leaves the tapped item in
        // state.commonProductData.
        state.commonProductData = owner.goodList[position]
        if (NetSource.token.isEmpty()) {
            with(owner.requireActivity()) { startActivity<LoginMainActivity>() }
        } else {
            if (owner.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
                // items without a source are ignored
                if (itemFrom != null) {
                    // This is checked before "tb", so a from value containing both substrings
                    // takes this branch.
                    if (itemFrom.contains("haodanku")) {
                        val detail = owner.api.getHDKProductDetailData(state.commonProductData.id)
                        val activity = owner.requireActivity() as BaseActivity
                        // The progress dialog is shown before the subscription starts; the guard,
                        // response and error objects all receive this same activity.
                        activity.showProgressDialog()
                        detail.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(FunctionClickGuard<SearchData>(activity,
                                        this, itemFrom))
                                .subscribe(FunctionClickResponse<SearchData>(activity,
                                        this, itemFrom),
                                        FunctionClickError<SearchData>(activity,
                                                this, itemFrom))
                                .addInList(activity.subscriptionList)
                    } else if (itemFrom.contains("tb")) {
                        val detail = owner.api.searchTBDetail(APIs.SearchContent(state.commonProductData.id))
                        val activity = owner.requireActivity() as BaseActivity
                        activity.showProgressDialog()
                        detail.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(FunctionClickTbGuard<SearchData>(activity,
                                        this, itemFrom))
                                .subscribe(FunctionClickTbResponse<SearchData>(activity,
                                        this, itemFrom),
                                        FunctionClickTbError<SearchData>(activity,
                                                this, itemFrom))
                                .addInList(activity.subscriptionList)
                    } else with(owner.requireActivity()) { startActivity<ShareActivity>() }
                }
            } else with(owner.requireActivity()) {
                // Outside the Taobao search type no request is made; the search id, item id and
                // search type travel as extras instead of being read from state.
                startActivity<ShareActivity>("search_id" to owner.search_id,
                        "goods_id" to owner.goodList[position].id,
                        "searchType" to owner.searchType)
            }
        }

    }
}
