/*
 * Scales and fades ViewPager pages by their offset from the centred slot, where position 0 is
 * centred and ±1 is one page away. Pages at or beyond one page away keep 0.9 scale and the minimum
 * alpha, and pages in between are interpolated linearly toward full size and opacity at the
 * centre.
 */
package com.milatec.app.ui.widget.gallery.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 中间大两边小
 *
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    /**
     * Instance field because the one-argument constructor overwrites it; it defaults to 1.0, so
     * the no-argument constructor changes scale only.
     */
    private float MIN_ALPHA = 1.0f;
    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_SCALE = 1.0f;


    public ZoomPageTransformer() {
    }

    public ZoomPageTransformer(float minAlpha) {
        MIN_ALPHA = minAlpha;
    }


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA); // 透明度变化效果
        } else if (position < 1) { // [-1,1)
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            // Scale falls linearly with distance, e.g. position 0.5 gives 0.9 + 0.1 × 0.5 = 0.95;
            // the exactly centred page keeps its translation.
            if (position > 0) {
                page.setTranslationX(-scaleFactor);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor);
            }
            page.setScaleY(scaleFactor); // y方向的缩放
            page.setScaleX(scaleFactor); // x方向的缩放
            // MAX_SCALE doubles as full opacity, so with MIN_ALPHA 0.5 at position 0.5 alpha is
            // 0.5 + 0.5 × 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA + (MAX_SCALE - MIN_ALPHA) * (1 - Math.abs(position))); // 透明度变化效果
        } else { // [1,+Infinity]
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }
    }
}
