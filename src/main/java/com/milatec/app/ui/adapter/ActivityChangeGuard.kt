/*
 * Acts as an RxJava step that aborts a response once the user has left the screen: it compares
 * commonX.currentActivity with the activity given at construction and throws when they differ.
 */
package com.milatec.app.ui.adapter

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ActivityChangeGuard<T>(private val thisActivity: BaseActivity, private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder, outerHolder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // Both activities are logged before the throw so the mismatch shows up in logcat.
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
