// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.milatec.app.ui.activity

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Click handler that keeps the clicked view and SettingActivity; each invoke builds a new instance
 * through create and runs invokeSuspend on it once, which never suspends and always returns Unit.
 */
class `SettingActivity$initEvent$$inlined$onSingleClick$5`(
private val thisOnSingleClick: View,
        continuation: Continuation<Any?>?, private val activity: SettingActivity) : SuspendLambda(3,continuation), Function3<Any?, Any?, Any?, Any?> {
    private var label = 0
    private var coroutineScope:CoroutineScope? = null
    private var viewParam:View? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineScope = coroutineScope
        val viewParam = viewParam
        // Debounce on a timestamp shared through ViewX: with the last accepted touch at 1000 ms, a
        // click at 1400 ms gives 400 and is dropped, while one at 1500 ms gives 500 and goes
        // through; because every handler of this kind writes the same touchTime, a recent accepted
        // click on another view also blocks this one.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The view id and time are stamped before launching, so the next click measures its
            // gap from this moment.
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.startActivity<PasswordActivity>()
        }
        return Unit
    }
    @Suppress("UNCHECKED_CAST")
    override fun invoke(coroutineScope: Any?, view: Any?, continuation: Any?): Any? =         (create(coroutineScope as CoroutineScope, view as View?, continuation as Continuation<Unit>) as `SettingActivity$initEvent$$inlined$onSingleClick$5`).invokeSuspend(Result.success(Unit))
    @Suppress("UNCHECKED_CAST")
    fun create(coroutineScope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Continuation<Unit>{
        val funcion = `SettingActivity$initEvent$$inlined$onSingleClick$5`(thisOnSingleClick,continuation as Continuation<Any?>, activity)
        funcion.coroutineScope = coroutineScope
        funcion.viewParam = view
        return funcion
    }
}
