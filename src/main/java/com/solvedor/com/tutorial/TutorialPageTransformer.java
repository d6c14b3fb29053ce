/*
 * Scales and fades pager pages by their offset from the centre, so the squeezed neighbouring pages
 * show beside the current one. Here pos is the offset in page widths: 0 is centred and ±1 is an
 * adjacent page. Pages two or more widths away are hidden.
 */
package com.solvedor.com.tutorial;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class TutorialPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private static final float SCALE_X = 0.55f;
    private static final float SCALE_X_DIVIDER = 4f / 3;

    @Override
    public void transformPage(@NonNull View page, float pos) {
        final int pageWidth = page.getWidth();

        if (pos <= -2) {
            page.setAlpha(0);
        } else if (pos < 2) {
            // At pos 0.1 the scale is 0.9; from 0.15 onward it stays at 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(pos));

            float translationX;
            if (pos <= -1) { //left side of prev and center items
                // The full shift is 0.3375 of the page width, that is (1 - 0.55) / (4/3); pages
                // beyond ±1 keep this shift.
                translationX = pageWidth * (1 - SCALE_X) / SCALE_X_DIVIDER;
            } else if (pos < 0) { //left side of center item
                // For example, pos -0.5 gives a shift of +0.16875 of the width, moving the page
                // toward the centre.
                translationX = -pageWidth * (1 - SCALE_X) / SCALE_X_DIVIDER * pos;
            } else if (pos == 0) { //center item
                translationX = 0;
            } else if (pos < 1) { //center and right side of next item
                translationX = -pageWidth * (1 - SCALE_X) / SCALE_X_DIVIDER * pos;
            } else { //right side of center and next items
                translationX = -pageWidth * (1 - SCALE_X) / SCALE_X_DIVIDER;
            }

            page.setTranslationX(translationX);
            // Width is squeezed further than height: the centre page is 0.55 wide and its
            // neighbours 0.4675.
            page.setScaleX(scaleFactor * SCALE_X);
            page.setScaleY(scaleFactor);
            // Maps the scale range 0.85 to 1 onto alpha 0.5 to 1; pos 0.1 gives scale 0.9 and
            // alpha about 0.667.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            page.setAlpha(0);
        }
    }
}
