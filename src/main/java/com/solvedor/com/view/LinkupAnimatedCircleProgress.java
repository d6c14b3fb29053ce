/*
 * Draws a clockwise arc from the top of a ring and animates its sweep by phase: animatePhase(n)
 * moves the sweep from wherever it is to n fifths of 360 degrees over one second, then tells the
 * listener which phase ended. stop() halts the arc in place and reports nothing.
 */
package com.solvedor.com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring filled in five phases; each phase animates the arc from the last phase to its own share.
 */
public class LinkupAnimatedCircleProgress extends View {

    public interface AnimationEndListener {
        void onAnimationEnd(int phase);
    }

    private static final int PHASES = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mSweep;
    private ValueAnimator mAnimator;
    private AnimationEndListener mAnimationEndListener;

    public LinkupAnimatedCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12);
        mPaint.setColor(Color.rgb(30, 136, 229));
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    public void animatePhase(int phase) {
        // A running phase is cut short; its end is still reported.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current sweep, not from the previous phase's target, so a cut-short
        // phase carries on from where it stopped; phase 2 aims at 360 * 2 / 5 = 144 degrees, and
        // phase 5 closes the ring.
        mAnimator = ValueAnimator.ofFloat(mSweep, 360f * phase / PHASES);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(animation -> {
            mSweep = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationEndListener != null) {
                    // Reports the phase this animator was built for, captured when animatePhase
                    // ran.
                    mAnimationEndListener.onAnimationEnd(phase);
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            // Listeners are removed first, so the cancel reports no end.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke, which straddles the oval's edge, inside
        // the view.
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, -90, mSweep, false, mPaint);
    }
}
