/*
 * Holds the shared click-debounce state. touchTime is the last accepted click time, read and
 * written by onSingleClick here and by the View click extensions.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.text.format.DateUtils
import sen.yuan.magic.magic_core.commonX

object ViewX {
    var touchViewId: Int = -100
    var touchTime: Long = 0

    /**
     * Screen width in pixels, as measured by commonX.init.
     */
    val screenWidth: Int
        get() = commonX.screenWidth

    inline fun onSingleClick(functor: () -> Unit) {
        // Calls within 500 ms of the last accepted click are dropped.
        if (System.currentTimeMillis() - touchTime < DateUtils.SECOND_IN_MILLIS / 2) return
        touchTime = System.currentTimeMillis()
        functor()
    }
}
