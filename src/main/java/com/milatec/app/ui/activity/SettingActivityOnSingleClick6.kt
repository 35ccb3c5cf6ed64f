// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.ui.widget.TaobaoAuthDialog
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Click handler for SettingActivity that opens TaobaoAuthDialog; invoke copies the instance
 * through create with the given scope and view, then runs invokeSuspend once to completion.
 */
class `SettingActivity$initEvent$$inlined$onSingleClick$6`(
private val thisOnSingleClick: View,
        continuation: Continuation<Any?>?, private val activity: SettingActivity) : SuspendLambda(3,continuation), Function3<Any?, Any?, Any?, Any?> {
    private var label = 0
    private var coroutineScope:CoroutineScope? = null
    private var viewParam:View? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineScope = coroutineScope
        val viewParam = viewParam
        // Same 500 ms window on ViewX.touchTime as the other handlers: a second tap 300 ms after
        // any accepted tap does nothing, and only accepted taps update the timestamp.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            // The label text_is_auth is looked up on the activity at each click, and the dialog
            // opens only when its current text is not equal to the literal here; the debounce
            // stamp is taken even when the dialog is not shown.
            if (activity.findViewById<TextView>(R.id.text_is_auth).text != "已授权") {
                TaobaoAuthDialog.show(activity)
            }
        }
        return Unit
    }
    @Suppress("UNCHECKED_CAST")
    override fun invoke(coroutineScope: Any?, view: Any?, continuation: Any?): Any? =
            (create(coroutineScope as CoroutineScope, view as View?, continuation as Continuation<Unit>) as `SettingActivity$initEvent$$inlined$onSingleClick$6`).invokeSuspend(Result.success(Unit))
    @Suppress("UNCHECKED_CAST")
    fun create(coroutineScope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Continuation<Unit>{
        // create puts the captured view and activity into a fresh instance, leaving the one invoke
        // was called on unchanged.
        val funcion = `SettingActivity$initEvent$$inlined$onSingleClick$6`(thisOnSingleClick,continuation as Continuation<Any?>, activity)
        funcion.coroutineScope = coroutineScope
        funcion.viewParam = view
        return funcion
    }
}
