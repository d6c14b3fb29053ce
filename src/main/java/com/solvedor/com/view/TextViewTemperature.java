/*
 * Temperature text view that, after every measure pass, checks whether its first line's baseline
 * fits within the measured height and sets its visibility to match.
 */
package com.solvedor.com.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * View for showing temperature.
 * Stays invisible while its baseline lies below the measured height.
 */
public class TextViewTemperature extends AppCompatTextView {

    public TextViewTemperature(Context context) {
        super(context);
    }

    public TextViewTemperature(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewTemperature(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getBaseline() > getMeasuredHeight()) {
            // INVISIBLE keeps the view in layout, so later measure passes still run and can make
            // it visible again.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
