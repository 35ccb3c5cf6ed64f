/*
 * Fetches the share template from the API on an IO thread and handles the result on the main
 * thread, with a progress dialog shown while the request runs. A single CommonViewHolderRequest
 * carries the item view, holder and data to the guard and to both handlers. The subscription is
 * added to the activity's subscription list.
 */
package com.milatec.app.ui.adapter

import android.view.View

import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.APIs

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList

class ShareTemplateClick(private val itemView: View, private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder, private val data: CommonProductData) {
    operator fun invoke() {
        // The item view's context must be a BaseActivity, because its api, dialog and subscription
        // list are used below.
        val context = itemView.context as BaseActivity
        val shareTemplate = context.api.getShareTemplate()
        context.showProgressDialog()
        val request = CommonViewHolderRequest(itemView, itemView, holder, data)
        shareTemplate
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CommonViewHolderActivityGuard<APIs.ShareTemplateData>(context, context, request))
                .subscribe(
                        CommonViewHolderResultHandler<APIs.ShareTemplateData>(context, context, request)
                        , CommonViewHolderErrorHandler<APIs.ShareTemplateData>(context, context, request)
                ).addInList(context.subscriptionList)
        return
    }
}
