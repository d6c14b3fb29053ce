/*
 * Feeds touch events from onTouchEvent to an inner GestureDetector with this object as its
 * listener; every fling, in any direction or at any speed, becomes one onSwipe call.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports a fling across the screen as a swipe.
 */
public class GestureDetectorHelper extends GestureDetector.SimpleOnGestureListener {

    public interface AlarmGestureDetectorListener {
        void onSwipe();
    }

    private final GestureDetector mGestureDetector;
    private final AlarmGestureDetectorListener mListener;

    public GestureDetectorHelper(Context context, AlarmGestureDetectorListener listener) {
        mGestureDetector = new GestureDetector(context, this);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down lets a view that returns this result keep getting the move and up
        // events a fling needs.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mListener.onSwipe();
        return true;
    }
}
