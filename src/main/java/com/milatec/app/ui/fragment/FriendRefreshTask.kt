/*
 * Loads the shareable-groups list once for a FriendFragment, only when it is ready, visible to the
 * user and not yet loaded. The result goes to the guard, success and error callbacks, which each
 * hold this task so later steps can reach the fragment.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareableGroupsData
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.addInList

/**
 * 刷新列表任务
 *
 * @property fragment                              上下文实例
 */
class FriendRefreshTask(val fragment: FriendFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isReady && fragment.userVisibleHint && !fragment.isLoaded) {
            // isLoaded is set before the request starts, so further invocations do nothing while
            // it is pending or after it finishes.
            fragment.isLoaded=true
            // The request runs on the IO scheduler and delivers on the main thread, and its
            // subscription is added to the activity's subscriptionList.
            fragment.api.getShareableGroupsList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(FriendRefreshTaskGuard<ShareableGroupsData>(fragment.requireActivity() as BaseActivity, true,this))
                    .subscribe(RefreshListSuccessAction(fragment.requireActivity() as BaseActivity, true,this), RefreshListErrorAction<ShareableGroupsData>(fragment.requireActivity() as BaseActivity, true,this))
                    .addInList((fragment.requireActivity() as BaseActivity).subscriptionList)
        }
    }
}
