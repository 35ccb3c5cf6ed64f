package com.milatec.app.ui.fragment

/**
 * Wraps this object, not functor, in the callback given to saveImagesLocal.
 */
internal class WxGroupFragmentOriginShare1(val fragment: WxGroupFragment, val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.saveImagesLocal(WxGroupFragmentOriginShare11(this))
    }

}
