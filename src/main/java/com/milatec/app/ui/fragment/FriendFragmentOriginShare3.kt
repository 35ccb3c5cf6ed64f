/*
 * Function object that calls functor directly, without saving images first.
 */
package com.milatec.app.ui.fragment

internal class FriendFragmentOriginShare3(val functor: () -> Unit) :() -> Unit {
    override fun invoke() {
        functor()
    }
}
