/*
 * Guards an RxJava Action1 chain of ResponseWrapper values by throwing when the bound activity is
 * no longer the one commonX reports as current.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

//thisActivity is not currentActivity:exception is called
class PddCommodityCurrentActivityCheck<T>(private val thisActivity: MagicBaseActivity) :Action1<ResponseWrapper<T>>{


    override fun call(wrapper: ResponseWrapper<T>) {
        //thisActivity is not currentActivity:exception is called
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity", commonX.currentActivity.toString()
            )
            Log.e("thisActivity", thisActivity.toString()
            )
            // Throwing here means call never returns normally, so whatever invokes this action
            // receives an error.
            throw Throwable("当前界面已改变")
        }
    }






}
