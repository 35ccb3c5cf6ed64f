/*
 * The view measures normally and then copies the measured width into the height, ignoring the
 * height spec.
 */
package sen.yuan.magic.magic_core.wiget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView whose height always equals its measured width (square grid cells).
 */
class SquareImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs after super so that measuredWidth is set: a cell 100 px wide ends up 100×100.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
