/*
 * Click handler that flips SuperSearchFragment's sort between two values and reloads on every
 * accepted tap. SEARCH_TYPE_TAOBAO searches alternate between 4 and 5, and other types alternate
 * between 3 and 4. invoke builds a new instance through create and runs invokeSuspend at once; the
 * shared ViewX touch time drops taps within 500 ms of any earlier accepted tap.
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

internal class SearchSortToggleClick(
    private val clickedView: View,
    completion: Continuation<Any?>?,
    private val fragment: SuperSearchFragment
) : SuspendLambda(3, completion), Function3<CoroutineScope, View?, Continuation<Unit>, Any?> {
    private var coroutineScope: CoroutineScope? = null
    private var receiverView: View? = null
    /**
     * Running invokeSuspend on the copy from create keeps this instance's scope and view fields
     * unused between clicks.
     */
    override operator fun invoke(t1: CoroutineScope, t2: View?, t3: Continuation<Unit>): Any? {
        return (create(t1, t2, t3) as SearchSortToggleClick).invokeSuspend(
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
        // The touch is recorded before the sort is changed, so the next tap, even on another sort
        // view, must wait 500 ms.
        ViewX.touchTime = System.currentTimeMillis()
        if (fragment.searchType == CommonData.SEARCH_TYPE_TAOBAO) {
            // For Taobao, sort 4 becomes 5, and 5 or any other value becomes 4; so taps starting
            // from 0 give 4, 5, 4.
            fragment.sort = if (fragment.sort == 4) 5 else 4
        } else {
            // For other types, any value except 3 becomes 3, and 3 becomes 4; so taps starting
            // from 0 give 3, 4, 3.
            fragment.sort = if (fragment.sort != 3) 3 else 4
        }
        // Both branches always change the value, so unlike the other sort handlers this one
        // reloads unconditionally.
        fragment.refreshSort()
        fragment.refresh.invoke()
        return Unit
    }

    @NotNull
    fun create(
        @NotNull scope: CoroutineScope,
        @Nullable it: View?,
        @NotNull completion: Continuation<Unit>
    ): Continuation<Unit> {
        val click = SearchSortToggleClick(clickedView, completion as Continuation<Any?>, fragment)
        click.coroutineScope = scope
        click.receiverView = it
        return click
    }
}
