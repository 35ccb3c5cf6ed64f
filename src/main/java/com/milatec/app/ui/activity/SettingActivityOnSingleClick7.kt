// SuspendLambda is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Click handler for SettingActivity that opens the privacy page in CommonWebViewActivity; invoke
 * creates a fresh instance via create and runs invokeSuspend once, returning Unit.
 */
class `SettingActivity$initEvent$$inlined$onSingleClick$7`(
private val thisOnSingleClick: View,
        continuation: Continuation<Any?>?, private val activity: SettingActivity) : SuspendLambda(3,continuation), Function3<Any?, Any?, Any?, Any?> {
    private var label = 0
    private var coroutineScope:CoroutineScope? = null
    private var viewParam:View? = null
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineScope = coroutineScope
        val viewParam = viewParam
        // Clicks closer than 500 ms to the last accepted touch recorded in ViewX are ignored, so a
        // quick double tap starts only one web view.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            // state.url is assigned before startActivity, so the new value is in place when
            // CommonWebViewActivity is started; plain concatenation adds no separator, so
            // NetSource.API_HOST_URL and "privacy.html" are used exactly as joined.
            state.url = NetSource.API_HOST_URL + "privacy.html"
            activity.startActivity<CommonWebViewActivity>()
        }
        return Unit
    }
    /**
     * invoke casts its three untyped arguments, so an argument of the wrong type fails with
     * ClassCastException before any click logic runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(coroutineScope: Any?, view: Any?, continuation: Any?): Any? =         (create(coroutineScope as CoroutineScope, view as View?, continuation as Continuation<Unit>) as `SettingActivity$initEvent$$inlined$onSingleClick$7`).invokeSuspend(Result.success(Unit))
    @Suppress("UNCHECKED_CAST")
    fun create(coroutineScope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Continuation<Unit>{
        val funcion = `SettingActivity$initEvent$$inlined$onSingleClick$7`(thisOnSingleClick,continuation as Continuation<Any?>, activity)
        funcion.coroutineScope = coroutineScope
        funcion.viewParam = view
        return funcion
    }
}
