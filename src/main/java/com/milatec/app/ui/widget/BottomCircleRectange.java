package com.milatec.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured backdrop under the home slides: a rectangle whose lower edge bows down in an arc.
 * Its colour follows the current slide (bgColor).
 */
public class BottomCircleRectange extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int bgColor = Color.WHITE;

    public BottomCircleRectange(Context context) {
        this(context, null);
    }

    public BottomCircleRectange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomCircleRectange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The straight part takes the upper two thirds; the arc reaches the bottom in the middle.
        float edge = h * 2f / 3f;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, edge);
        path.quadTo(w / 2f, h + (h - edge), 0, edge);
        path.close();
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
    }
}
