/*
 * Click handler that picks the sort value opposite to SearchSortSwitchClick: 2 for
 * SEARCH_TYPE_TAOBAO searches and 6 for other types. After the shared 500 ms ViewX debounce, it
 * updates sort, calls refreshSort and reloads only when the value actually changes. invoke creates
 * a fresh instance through create and calls invokeSuspend directly with a Unit result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.milatec.app.ui.fragment

import android.view.View
import com.milatec.app.source.CommonData
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class SearchTypeSortClick(
    private val clickedView: View,
    completion: Continuation<Any?>?,
    private val fragment: SuperSearchFragment
) : SuspendLambda(3, completion), Function3<CoroutineScope, View?, Continuation<Unit>, Any?> {
    private var coroutineScope: CoroutineScope? = null
    private var receiverView: View? = null
    /**
     * The cast holds because create always returns this type; the click logic finishes inside this
     * call.
     */
    override operator fun invoke(t1: CoroutineScope, t2: View?, t3: Continuation<Unit>): Any? {
        return (create(t1, t2, t3) as SearchTypeSortClick).invokeSuspend(
            Result.success(Unit)
        )
    }

    @Nullable
    override fun invokeSuspend(@NotNull result: Result<Any?>): Any? {
        val scope: CoroutineScope? = coroutineScope
        val it: View? = receiverView
        // clicks within 500 ms of the previous one are ignored
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return Unit
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.getId()
        // touchTime is set even when the sort ends up unchanged, so a no-op tap still blocks every
        // sort handler for 500 ms.
        ViewX.touchTime = System.currentTimeMillis()
        // For example, on a Taobao search with sort 0 the sort becomes 2 and reloads; a second
        // accepted tap, with sort already 2, does nothing.
        if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            if (fragment.sort != 2) {
                fragment.sort = 2
                fragment.refreshSort()
                fragment.refresh.invoke()
            }
        } else if (fragment.sort != 6) {
            fragment.sort = 6
            fragment.refreshSort()
            fragment.refresh.invoke()
        }
        return Unit
    }

    @NotNull
    fun create(
        @NotNull scope: CoroutineScope,
        @Nullable it: View?,
        @NotNull completion: Continuation<Unit>
    ): Continuation<Unit> {
        // Each invocation gets a new instance with the same view and fragment and this call's
        // completion.
        val click = SearchTypeSortClick(clickedView, completion as Continuation<Any?>, fragment)
        click.coroutineScope = scope
        click.receiverView = it
        return click
    }
}
