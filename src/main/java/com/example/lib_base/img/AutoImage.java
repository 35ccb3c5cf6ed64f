/*
 * Image view whose height follows the drawable's aspect ratio at the width its parent offers.
 * Without a drawable, or when the intrinsic width is not positive, measuring falls back to the
 * normal view rules.
 */
package com.example.lib_base.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoImage extends AppCompatImageView {
    public AutoImage(Context context) {
        super(context);
    }

    public AutoImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // drawables without an intrinsic width have no aspect ratio to keep
        if (null != drawable && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 with a 200x100 drawable gives ceil(300*100/200) = 150. Ceil
            // rounds any fraction up, and the width comes from the spec size whatever its mode.
            int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
