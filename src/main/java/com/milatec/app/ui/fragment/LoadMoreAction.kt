/*
 * Loads the page at fragment.next through three RxJava actions. The request runs on the io
 * scheduler and results return to the main thread, where the guard checks them first. A guard
 * throw or a request failure goes to the error action; otherwise the success action handles the
 * reply.
 */
package com.milatec.app.ui.fragment

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList
import com.milatec.app.data_transfer_object.ProductData

class LoadMoreAction(
    val fragment: HomeTabOneFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.set_loading(false)

        val activity = fragment.requireActivity() as MagicBaseActivity
        // The success action overwrites fragment.next from each reply, so repeated calls walk
        // forward page by page; the subscription is kept in the activity's subscriptionList.
        fragment.api.getDtkItemsHome(fragment.next,"1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                LoadMoreGuardAction<ProductData>(
                    activity,
                    true,
                    this
                )
            )
            .subscribe(
                LoadMoreSuccessAction<ProductData>(
                    activity,
                    true,
                    this
                ),
                LoadMoreErrorAction<ProductData>(
                    activity,
                    true,
                    this
                )
            )
            .addInList(activity.subscriptionList)
    }
}
