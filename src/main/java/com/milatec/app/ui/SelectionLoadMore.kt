/*
 * Loads the next page of selection data when invoked. It requests the page at the adapter's next
 * cursor and runs the response through LoadMoreGuard, then LoadMoreSuccess or LoadMoreError. The
 * subscription is tied to the host activity.
 */
package com.milatec.app.ui

import com.milatec.app.data_transfer_object.SelectionData
import com.milatec.app.source.ResponseWrapper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class SelectionLoadMore(val fragment: SelectionFragment) : () -> Unit {
    override fun invoke() {
         // A next of 0 skips the request entirely, and only an empty list is added to the adapter.
         if (fragment.worthBuyingRecyclerAdapter.next == 0L)


            fragment.worthBuyingRecyclerAdapter.addAll(listOf())
        else {


        fragment.set_loading(false)


        // A non-empty NetSource.token selects getSelectionData, otherwise getSelectionDataV2. Both
        // calls take the same cursor.
        val call:Observable<ResponseWrapper<SelectionData>> = when (NetSource.token.isNotEmpty()) {

            true -> {


                fragment.api.getSelectionData(fragment.worthBuyingRecyclerAdapter.next)

            }
            false -> {

                fragment.api.getSelectionDataV2(fragment.worthBuyingRecyclerAdapter.next)

            }
        }

        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        thisActivity.showProgressDialog()


        // The request runs on the IO scheduler, while the guard and both callbacks run on the main
        // thread, where views and the adapter can be touched.
        val subscription = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

            .doOnNext(

                LoadMoreGuard<SelectionData>(
                    thisActivity,

                    this
                )
            )

            .subscribe(

                LoadMoreSuccess<SelectionData>(
                    thisActivity,
                    this
                ),
                LoadMoreError<SelectionData>(
                    thisActivity,
                    this
                )


            )

        subscription.addInList(thisActivity.subscriptionList)

        }


    }

}
