/*
 * Function object that defers functor to the block given to fragment.saveImagesLocal.
 */
package com.milatec.app.ui.fragment

internal class FriendFragmentOriginShare2(val fragment: FriendFragment, val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.saveImagesLocal {
            functor()
        }
    }
}
