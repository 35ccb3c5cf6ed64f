package com.milatec.app.ui.pdd.activity

import android.view.View

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * doOnNext check of the leader-status request (RefreshResponseAction): throws when this screen is
 * no longer in front, so LeaderStatusErrorAction gets the response and stays silent.
 */
public class LeaderStatusDoOnNextAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val target: View, private val this_: PddCommodityActivity) : Action1<ResponseWrapper<out T>> {
	public override fun call(wrapper: ResponseWrapper<out T>?) {
		if (commonX.currentActivity != thisActivity) {
			throw Throwable("当前界面已改变")
		}
	}

}
