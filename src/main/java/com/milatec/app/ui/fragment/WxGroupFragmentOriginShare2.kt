/*
 * Adapts a callback into a function object that runs it when invoked.
 */
package com.milatec.app.ui.fragment

internal class WxGroupFragmentOriginShare2(private val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        functor()
    }

}
