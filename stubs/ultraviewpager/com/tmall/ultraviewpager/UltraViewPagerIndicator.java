// Stand-in for UltraViewPager (package com.tmall.ultraviewpager, not served by any registry):
// a row (or column) of dots, one per real page, the current one in the focus colour.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import android.view.View;

/**
 * Draws one filled dot per real page, and nothing with fewer than two pages, spaced by
 * indicatorPadding along the chosen orientation; by default the radius is 3 dp and the spacing two
 * radii. The measured size is exactly that run of dots plus the view's own padding. Gravity and
 * margins take effect only when build() attaches the view to the pager. The dot at the pager's
 * current real position gets the focus colour.
 */
public class UltraViewPagerIndicator extends View implements IUltraIndicatorBuilder {
    private final UltraViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UltraViewPager.Orientation orientation = UltraViewPager.Orientation.HORIZONTAL;
    private int focusColor = Color.WHITE;
    private int normalColor = Color.GRAY;
    private int radius;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int indicatorPadding;

    UltraViewPagerIndicator(Context context, UltraViewPager pager) {
        super(context);
        this.pager = pager;
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                context.getResources().getDisplayMetrics());
        indicatorPadding = radius * 2;
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding) {
        this.indicatorPadding = indicatorPadding;
        return this;
    }

    @Override
    public void build() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        pager.attachIndicator(this, lp);
        pageChanged();
    }

    /** Redraws for the pager's current page and page count. */
    void pageChanged() {
        requestLayout();
        invalidate();
    }

    private int dotCount() {
        int count = pager.getRealCount();
        return count > 1 ? count : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = dotCount();
        int length = count == 0 ? 0 : count * radius * 2 + (count - 1) * indicatorPadding;
        int thickness = count == 0 ? 0 : radius * 2;
        boolean horizontal = orientation != UltraViewPager.Orientation.VERTICAL;
        int width = (horizontal ? length : thickness) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? thickness : length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = dotCount();
        if (count == 0) return;
        int current = pager.getCurrentItem();
        boolean horizontal = orientation != UltraViewPager.Orientation.VERTICAL;
        for (int i = 0; i < count; i++) {
            float along = radius + i * (radius * 2f + indicatorPadding);
            float cx = getPaddingLeft() + (horizontal ? along : radius);
            float cy = getPaddingTop() + (horizontal ? radius : along);
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
