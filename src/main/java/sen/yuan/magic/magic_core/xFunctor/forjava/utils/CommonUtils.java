package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * dp to pixels with the context's display density, e.g. 32dp at density 3 gives 96.
     */
    public static float dpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
