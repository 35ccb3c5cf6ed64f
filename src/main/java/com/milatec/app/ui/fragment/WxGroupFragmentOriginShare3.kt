/*
 * When invoked, saves the fragment's images locally and then runs the callback.
 */
package com.milatec.app.ui.fragment

internal class WxGroupFragmentOriginShare3(private val fragment: WxGroupFragment, private val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.saveImagesLocal{functor()}
    }

}
