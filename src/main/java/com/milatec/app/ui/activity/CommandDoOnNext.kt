/*
 * An RxJava Action1 that holds an activity and a click handler; it is passed to doOnNext, and its
 * call leaves each command response untouched.
 */
package com.milatec.app.ui.activity

import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CommandDoOnNext(val activity: MagicBaseActivity, val handler: Commodity2ClickHandler) : Action1<ResponseWrapper<CommandData>> {
    override fun call(t: ResponseWrapper<CommandData>) {
    }

}
