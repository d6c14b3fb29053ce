/*
 * Draws a dimmer ring: a track arc in the value color at backgroundAlpha, a solid arc over it
 * whose sweep in degrees is the dimmer value, and a white spot at the arc's end while pressed.
 * onMeasure fits the arc to the width and places the spot. Touches become a sweep through
 * calculateTouchProgress, which setDimmerValue stores, reports to the listener and redraws.
 * setPressed starts the spot animations, and both directions share one animator field, so each new
 * animation cancels the last.
 */
package com.solvedor.com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvedor.com.R;

/**
 * Smart device dimmer view.
 */

public class SmartDeviceDimmer extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at 143 (lower left) and ends
     * at 397 = 37 (lower right), leaving a 106 degree gap at the bottom.
     */
    public static final int ARC_START_ANGLE = 143;
    public static final int ARC_SWEEP_ANGLE = 254;
    public static final int TOUCH_ERROR_ANGLE = 15;


    /**
     * Fraction of arcRadius a press may lie inside or outside the arc line; with arcRadius 100,
     * presses 60 to 140 px from the centre are accepted.
     */
    public static final float TOUCHABLE_COEFFICIENT = 0.4f;
    public static final int SPOT_APPEARANCE_DURATION = 250;
    public static final int SPOT_DISAPPEARANCE_DURATION = 500;
    public static final int DEFAULT_STROKE_WIDTH_PX = 16;
    private int valueColor = Color.WHITE;
    /**
     * The dimmer value is this sweep in degrees; touch input gives 0 to ARC_SWEEP_ANGLE.
     */
    private int valueSweepAngle;
    private float backgroundAlpha = 0.5f;
    private float arcRadius;
    private int spotXPosition;
    private int spotYPosition;
    /**
     * Spot radius factor from 0 (not drawn) to 1 (radius equals strokeWidth), written only by the
     * animators.
     */
    private float spotRadiusAnimationCoefficient = 0;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint spotPaint;

    private ValueAnimator spotAppearanceAnimator;
    private DimmerChangeListener dimmerChangeListener;
    private int strokeWidth;
    private RectF oval;

    public interface DimmerChangeListener {
        void onStartTrackingTouch(SmartDeviceDimmer dimmer);

        void onStopTrackingTouch(SmartDeviceDimmer dimmer);

        void onDimmerValueChanged(SmartDeviceDimmer dimmer, int value);
    }

    public SmartDeviceDimmer(Context context) {
        this(context, null);
    }

    public SmartDeviceDimmer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartDeviceDimmer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmartDeviceDimmer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr);
    }

    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        strokeWidth = DEFAULT_STROKE_WIDTH_PX;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getBackgroundColor(valueColor));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(valueColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        spotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        spotPaint.setColor(Color.WHITE);
        spotPaint.setStyle(Paint.Style.FILL);

        oval = new RectF();

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.SmartDeviceDimmer, defStyle, 0);
            valueColor = a.getColor(R.styleable.SmartDeviceDimmer_dimmerValueColor, Color.WHITE);
            // A layout that omits dimmerValue gets the full sweep, while a view built in code
            // without attributes keeps 0.
            valueSweepAngle = a.getInt(R.styleable.SmartDeviceDimmer_dimmerValue, ARC_SWEEP_ANGLE);
            backgroundAlpha = a.getFloat(R.styleable.SmartDeviceDimmer_dimmerBackgroundAlpha, 0.5f);
            a.recycle();

            backgroundPaint.setColor(getBackgroundColor(valueColor));
            progressPaint.setColor(valueColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = canvas.save();

        canvas.drawArc(oval, ARC_START_ANGLE, ARC_SWEEP_ANGLE, false, backgroundPaint);
        canvas.drawArc(oval, ARC_START_ANGLE, valueSweepAngle, false, progressPaint);

        if (spotRadiusAnimationCoefficient > 0) {
            canvas.drawCircle(spotXPosition, spotYPosition, strokeWidth * spotRadiusAnimationCoefficient, spotPaint);
        }

        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read; the arc fits a square of that width, and the height comes
        // from super.onMeasure.
        final int min = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);

        oval.set(strokeWidth, strokeWidth, min - strokeWidth, min - strokeWidth);

        // Half the oval's side; e.g. width 200 gives oval 16..184 and arcRadius 84.
        arcRadius = (min / 2) - strokeWidth;
        calculateSpotPosition();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Sent on every event so a scrolling parent cannot take the drag; it is withdrawn only
        // when a tracked drag ends.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press off the ring leaves the view unpressed, so the later MOVE and UP events
                // are ignored but still consumed by the return true.
                if (isTouchOnTouchableArea(event)) {
                    onStartTrackingTouch();
                    setDimmerValue(calculateTouchProgress(event));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isPressed()) {
                    onStopTrackingTouch();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isPressed()) {
                    onStopTrackingTouch();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPressed()) {
                    setDimmerValue(calculateTouchProgress(event));
                }
                break;
        }

        return true;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (pressed) {
            animatedSpotAppearance();
        } else {
            animatedSpotDisappearance();
        }
    }

    private void onStartTrackingTouch() {
        setPressed(true);
        if (dimmerChangeListener != null) {
            dimmerChangeListener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        setPressed(false);
        invalidate();
        if (dimmerChangeListener != null) {
            dimmerChangeListener.onStopTrackingTouch(this);
        }
    }

    private int calculateTouchProgress(@NonNull MotionEvent event) {
        // Undoing the +90 gives the Canvas angle in -180..180, which is then measured from the arc
        // start and wrapped into 0..359; e.g. straight above the centre: -90 - 143 = -233, +360 =
        // 127, the arc's middle.
        int angle = calculateTouchAngle(event) - 90;
        int result = angle - ARC_START_ANGLE;

        if (result < 0) {
            result += 360;
        }

        // 0..254 lies on the arc, 255..268 snaps to the end, 346..359 snaps to 0, and 269..345,
        // the bottom gap, keeps the current value; straight below the centre gives 307, which
        // changes nothing.
        if (result <= ARC_SWEEP_ANGLE) {
            return result;
        } else if (result < (ARC_SWEEP_ANGLE + TOUCH_ERROR_ANGLE)) {
            return ARC_SWEEP_ANGLE;
        } else if (result > (360 - TOUCH_ERROR_ANGLE)) {
            return 0;
        } else {
            return valueSweepAngle;
        }
    }

    /**
     * Screen y grows downward, so atan2 already runs clockwise; adding 90 degrees measures from 12
     * o'clock.
     */
    private int calculateTouchAngle(@NonNull MotionEvent event) {
        final float x = event.getX() - oval.centerX();
        final float y = event.getY() - oval.centerY();

        double radians = Math.atan2(y, x) + Math.PI / 2;
        return (int) Math.round(Math.toDegrees(radians));
    }

    public void setDimmerValue(int value) {
        // Repeated MOVE events with an unchanged value do not notify the listener again.
        if (valueSweepAngle != value) {
            valueSweepAngle = value;

            if (dimmerChangeListener != null) {
                dimmerChangeListener.onDimmerValueChanged(this, value);
            }

            calculateSpotPosition();
            invalidate();
        }
    }


    public int getDimmerValue() {
        return valueSweepAngle;
    }

    public void setDimmerValueColor(@ColorInt int color) {
        valueColor = color;
        progressPaint.setColor(valueColor);
        backgroundPaint.setColor(getBackgroundColor(valueColor));
        invalidate();
    }

    public void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        backgroundPaint.setColor(getBackgroundColor(valueColor));
        invalidate();
    }

    private void calculateSpotPosition() {
        // The spot sits on the arc's centre line at the progress end; value 127 gives 270 degrees,
        // the point (cx, cy - arcRadius), truncated to int.
        double angle = ARC_START_ANGLE + valueSweepAngle;

        spotXPosition = (int) (oval.centerX() + arcRadius * Math.cos(Math.toRadians(angle)));
        spotYPosition = (int) (oval.centerY() + arcRadius * Math.sin(Math.toRadians(angle)));
    }

    private boolean isTouchOnTouchableArea(@NonNull MotionEvent event) {
        final float x = event.getX() - oval.centerX();
        final float y = event.getY() - oval.centerY();
        final float touchableArcWidth = arcRadius * TOUCHABLE_COEFFICIENT;
        final float arcRadiusForTouchPoint = (float) Math.sqrt(x * x + y * y);

        // Only the distance is checked, not the angle, so a press in the bottom gap inside the
        // band also starts tracking.
        return Math.abs(arcRadiusForTouchPoint - arcRadius) <= touchableArcWidth;
    }

    private void animatedSpotAppearance() {
        // The new animator starts from wherever the cancelled one stopped, so the two never write
        // the coefficient at once.
        if ((spotAppearanceAnimator != null) && spotAppearanceAnimator.isRunning()) {
            spotAppearanceAnimator.cancel();
        }
        spotAppearanceAnimator = ValueAnimator.ofFloat(spotRadiusAnimationCoefficient, 1);
        // Duration scales with the distance left: from 0.4 the spot grows in 0.6 * 250 = 150 ms.
        spotAppearanceAnimator.setDuration((long) ((1 - spotRadiusAnimationCoefficient) * SPOT_APPEARANCE_DURATION));
        spotAppearanceAnimator.setInterpolator(new LinearInterpolator());
        spotAppearanceAnimator.addUpdateListener(animator -> {
            spotRadiusAnimationCoefficient = (float) animator.getAnimatedValue();
            invalidate();
        });
        spotAppearanceAnimator.start();
    }

    private void animatedSpotDisappearance() {
        if ((spotAppearanceAnimator != null) && spotAppearanceAnimator.isRunning()) {
            spotAppearanceAnimator.cancel();
        }

        spotAppearanceAnimator = ValueAnimator.ofFloat(spotRadiusAnimationCoefficient, 0);
        // A full shrink takes 500 ms; from 0.4 it takes 200 ms.
        spotAppearanceAnimator.setDuration((long) (spotRadiusAnimationCoefficient * SPOT_DISAPPEARANCE_DURATION));
        spotAppearanceAnimator.setInterpolator(new LinearInterpolator());
        spotAppearanceAnimator.addUpdateListener(animator -> {
            spotRadiusAnimationCoefficient = (float) animator.getAnimatedValue();
            invalidate();
        });
        spotAppearanceAnimator.start();
    }

    private int getBackgroundColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The color's own alpha is replaced; backgroundAlpha 0.5 gives (int) 127.5 = 127.
        return Color.argb((int) (255 * backgroundAlpha), red, green, blue);
    }

    public void setDimmerChangeListener(DimmerChangeListener listener) {
        dimmerChangeListener = listener;
    }
}
