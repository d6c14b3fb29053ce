package com.solvedor.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch drawn as a rounded track with a round spot at the start (off) or end (on) edge. A click
 * does not flip it: the owner sets the shown value with setToggleValue.
 */
public class ToggleButton extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSpotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private boolean mChecked;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpotPaint.setColor(Color.WHITE);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setToggleValue(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * Room the spot takes from its edge: its diameter, which is the view's height.
     */
    public int getSpotOffset() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mTrack.set(0, 0, getWidth(), getHeight());
        mTrackPaint.setColor(mChecked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
        // A disabled toggle is drawn half transparent.
        mTrackPaint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(mTrack, radius, radius, mTrackPaint);
        boolean spotAtEnd = mChecked ^ (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
        canvas.drawCircle(spotAtEnd ? getWidth() - radius : radius, radius, radius - 2, mSpotPaint);
    }
}
