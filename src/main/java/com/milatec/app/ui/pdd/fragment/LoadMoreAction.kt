/*
 * Requests the following page for the fragment's category by sending the next and list_id cursors
 * that RefreshResponseHandler stored on the fragment. The result reaches the LoadMore check,
 * response and error handlers on the main thread.
 */
package com.milatec.app.ui.pdd.fragment

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.xFunctor.addInList

class LoadMoreAction(val fragment: PddHomeTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.set_loading(false)
        val api = fragment.api.getPddCatGood(fragment.item.id.toString(), "", fragment.sort, fragment.list_id, fragment.next)
        val thisActivity = fragment.requireActivity() as MagicBaseActivity
        // The request runs on the io scheduler, while the handlers touch views and so are observed
        // on the main thread.
        val subscription = api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(LoadMoreActivityCheck(thisActivity, true, this))
            .subscribe(LoadMoreResponseHandler(thisActivity, true, this),LoadMoreErrorHandler<Any>(thisActivity, true, this))
        subscription.addInList(thisActivity.subscriptionList)
    }
}
