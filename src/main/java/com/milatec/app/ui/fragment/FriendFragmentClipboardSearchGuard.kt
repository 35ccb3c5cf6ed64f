/*
 * Guards an Rx response chain: when called, it compares commonX.currentActivity with the activity
 * given to the constructor and throws if they differ, so a caller can stop work once the user has
 * left that screen.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class FriendFragmentClipboardSearchGuard<T>(activity: BaseActivity, isSearch: Boolean, fragment: FriendFragment, hostFragment: FriendFragment,
                                            clip: String, callerFragment: FriendFragment, clip1: String) :
		Action1<ResponseWrapper<out T>> {
	private val fragment: FriendFragment
	private val thisActivity: BaseActivity
	private val clipText: String
	private val clipText1: String
	private val isSearch: Boolean

	@Throws(Throwable::class)
	override fun call(tResponseWrapper: ResponseWrapper<out T>) {
		// The response itself is never read; only the screen identity decides whether to throw.
		if (commonX.currentActivity != thisActivity) {
			throw Throwable("当前界面已改变")
		}
	}

	init {
		this.isSearch = isSearch
		this.fragment = fragment
		thisActivity = activity
		clipText = clip
		clipText1 = clip1
	}
}
