package com.milatec.app.actions

import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.UserProfileData

/**
 * Two-argument forms of the BaseActivity/BaseFragment.checkTaobaoAuth extensions in
 * ActionExtension.kt, for callers that pass the screen first: checkTaobaoAuth(activity, user).
 */
fun checkTaobaoAuth(activity: BaseActivity, user: UserProfileData): Boolean = activity.checkTaobaoAuth(user)

fun checkTaobaoAuth(fragment: BaseFragment, user: UserProfileData): Boolean = fragment.checkTaobaoAuth(user)
