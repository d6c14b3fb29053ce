/*
 * A FrameLayout that records whether a touch is in progress, setting a flag on ACTION_DOWN and
 * clearing it on ACTION_UP or ACTION_CANCEL. Every event is still passed on to the children
 * unchanged, and isMapIsTouched reads the flag.
 */
package com.solvedor.com.view.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private boolean mMapIsTouched;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // getAction keeps the pointer-index bits, so a second finger's down or up event matches
        // none of these cases and leaves the flag as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMapIsTouched = true;
                break;

            // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the flag. Moves and other
            // actions leave it as it is.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMapIsTouched = false;
                break;
        }
        // The event is always forwarded and super's result is returned, so tracking the flag never
        // consumes or blocks a touch.
        return super.dispatchTouchEvent(event);
    }

    public boolean isMapIsTouched() {
        return mMapIsTouched;
    }
}
