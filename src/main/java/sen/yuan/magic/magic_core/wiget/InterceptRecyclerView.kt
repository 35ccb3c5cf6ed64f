package sen.yuan.magic.magic_core.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView for a list nested in a scrolling or refreshing parent (e.g. a horizontal row in a
 * list header): once a drag runs along its own scroll direction, the parents are told not to
 * intercept, so the row scrolls instead of the page. Drags across it stay with the parents.
 */
class InterceptRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Keep the gesture until its direction is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                if (dx > touchSlop || dy > touchSlop) {
                    val lm = layoutManager
                    val alongOwnAxis = when {
                        lm == null -> false
                        lm.canScrollHorizontally() && !lm.canScrollVertically() -> dx > dy
                        lm.canScrollVertically() && !lm.canScrollHorizontally() -> dy > dx
                        else -> true
                    }
                    parent?.requestDisallowInterceptTouchEvent(alongOwnAxis)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
