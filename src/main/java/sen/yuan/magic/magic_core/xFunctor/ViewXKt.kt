/*
 * Adds debounced click handlers and bitmap capture to View. Both click handlers share
 * ViewX.touchTime, so an accepted click on any view blocks clicks on every view for the window.
 */
package sen.yuan.magic.magic_core.xFunctor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.format.DateUtils
import android.view.View
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX.touchTime
import sen.yuan.magic.magic_core.xFunctor.ViewX.touchViewId
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun View.onQuickClick(functor: () -> Unit) {
    onClick {
        // The window here is 100 ms: a click 80 ms after the last accepted one is ignored.
        if (System.currentTimeMillis() - touchTime < DateUtils.SECOND_IN_MILLIS / 10) return@onClick
        NLog.e("singleClick",System.currentTimeMillis() - touchTime)
        touchViewId = id
        touchTime = System.currentTimeMillis()
        functor()
    }
}

fun View.onSingleClick(functor: () -> Unit) {
    onClick {
        // The window here is 500 ms, so a second tap 300 ms after the first does nothing.
        if (System.currentTimeMillis() - touchTime < DateUtils.SECOND_IN_MILLIS / 2) return@onClick
        NLog.e("singleClick",System.currentTimeMillis() - touchTime)
        touchViewId = id
        touchTime = System.currentTimeMillis()
        functor()
    }

}

/**
 * 截取View的屏幕
 *
 * @return Bitmap
 */
fun View.printViewBitmap(): Bitmap {
    // Lays the view out at its current bounds before the drawing cache is enabled, then copies the
    // cache into a new Bitmap.
    layout(left, top, left + width, top + height)
    isDrawingCacheEnabled = true
    return Bitmap.createBitmap(drawingCache)
}


/**
 * 整个 View 的 Bitmap
 */
fun View.printViewBitmap2(): Bitmap {
    // RGB_565 has no alpha channel, so transparent areas of the view do not keep their
    // transparency.
    val bitmap: Bitmap = Bitmap.createBitmap(
        width,
        height, Bitmap.Config.RGB_565
    )
    draw(Canvas(bitmap))
    return bitmap
}


/**
 * Draws from the view's top-left into a w×h bitmap, so content beyond those sizes is cut off.
 */
fun View.printViewBitmap2(w: Int,  h: Int): Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
    .apply { draw(Canvas(this)) }
