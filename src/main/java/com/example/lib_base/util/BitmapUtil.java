package com.example.lib_base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /**
     * Draws the view as it is currently laid out into a new ARGB bitmap. A view that has not been
     * laid out yet is measured with its layout params first (unspecified sizes for wrap_content).
     */
    public static Bitmap printView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            int ws = spec(view.getLayoutParams() == null ? -2 : view.getLayoutParams().width);
            int hs = spec(view.getLayoutParams() == null ? -2 : view.getLayoutParams().height);
            view.measure(ws, hs);
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A view without its own background would otherwise come out transparent (black in JPEG).
        if (view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    private static int spec(int size) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
