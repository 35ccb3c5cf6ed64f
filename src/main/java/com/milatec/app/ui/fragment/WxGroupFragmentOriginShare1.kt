package com.milatec.app.ui.fragment

/**
 * Wraps this object, not functor, in the callback given to saveImagesLocal.
 */
internal class WxGroupFragmentOriginShare1(val fragment: WxGroupFragment, val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.saveImagesLocal(WxGroupFragmentOriginShare11(this))
    }

}

/**
 * The callback saveImagesLocal runs once the images are written: it runs the outer functor.
 */
internal class WxGroupFragmentOriginShare11(private val outer: WxGroupFragmentOriginShare1) : () -> Unit {
    override fun invoke() {
        outer.functor()
    }
}
