/*
 * Draws a circular color picker made of a pre-rendered hue ring, a line and spot that mark the
 * chosen hue, an inner circle filled with the current color and an arrow toward the hue spot, a
 * saturation slider below the center, and a plus sign. A touch is classified once on ACTION_DOWN
 * as a ring, slider or center tap. Later moves on the ring or slider feed setColor, which
 * recomputes positions, colors and gradients and then invalidates. All geometry and the ring
 * bitmap come from onSizeChanged, which has to run before onDraw. A center tap reports the current
 * hue and saturation to the listener, and StateSaver carries both values across instance-state
 * save and restore.
 */
package com.solvedor.com.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solvedor.com.R;
import com.solvedor.com.home.models.ColorHSV;

public class ColorPickerCircle extends View {

    /**
     * Values returned by isTouchOnTouchableArea and kept in touchType from ACTION_DOWN until
     * ACTION_UP or ACTION_CANCEL; with NONE_TOUCH the rest of the gesture is ignored.
     */
    public static final int NONE_TOUCH = -1;
    public static final int HUE_CIRCLE_TOUCH = 1;
    public static final int SATURATION_TOUCH = 2;
    public static final int PICK_TOUCH = 3;

    private static final int DEFAULT_HUE = 270;
    private static final float DEFAULT_SATURATION = 1f;
    private static final int DEFAULT_STROKE_WIDTH_IN_DP = 3;
    private static final int DEFAULT_LINE_WIDTH_IN_DP = 2;
    /**
     * Layout coefficients are fractions of the view's smaller side or of the ring radius; on a 400
     * px square, for example, the ring is inset by 400 * 0.05 = 20 px.
     */
    private static final float INNER_OFFSET_COEFFICIENT = 0.05f;
    private static final float SATURATION_LINE_Y_COEFFICIENT = 0.09f;
    private static final float SATURATION_LINE_WIDTH_COEFFICIENT = 0.475f;
    private static final float INNER_CIRCLE_RADIUS_COEFFICIENT = 0.3f;
    private static final float PLUS_WIDTH_COEFFICIENT = 0.17f;
    /**
     * The arrow tip's distance from the center, in multiples of innerCircleRadius, is animated
     * between 1 (tip on the inner circle's edge) and 1.4.
     */
    private static final float CENTER_ARROW_COEFFICIENT_START = 1f;
    private static final float CENTER_ARROW_COEFFICIENT_END = 1.4f;
    private static final float CENTER_ARROW_COEFFICIENT_DISTANCE = CENTER_ARROW_COEFFICIENT_END - CENTER_ARROW_COEFFICIENT_START;
    private static final float PICK_TOUCH_RADIUS_COEFFICIENT = 0.3375f;
    private static final int ARROW_APPEARANCE_DURATION = 500;
    private static final int ARROW_DISAPPEARANCE_DURATION = 1000;
    /**
     * Indices into the hsv array, in the hue, saturation, value order that Color.HSVToColor
     * expects.
     */
    private static final int HUE = 0;
    private static final int SATURATION = 1;
    private static final int VALUE = 2;
    private Paint hueCirclePaint;
    private Paint currentColorPaint;
    private Paint linePaint;
    private Paint saturationPaint;
    private Paint plusPaint;

    /**
     * Scratch array shared by onSizeChanged, updateHueSaturation and setSaturationLineGradient;
     * each writes the components it needs before converting, and the hue component is expected to
     * hold currentHue when the gradients are built.
     */
    private float[] hsv;
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    private Bitmap hueCircleBitmap;

    private RectF hueCircleBounds;
    private RectF saturationTouchBounds;

    private float viewCenterX;
    private float viewCenterY;
    /**
     * currentColor is the chosen hue at currentSaturation; currentHueColor is the same hue at full
     * saturation. Both use full value.
     */
    private int currentColor;
    private int currentHue;
    private float currentSaturation;
    private int currentHueColor;
    private float hueCircleRadius;
    private int innerCircleRadius;
    private float saturationLineY;
    private float saturationLineStartX;
    private float saturationLineWidth;
    private float saturationLineEndX;
    private float saturationSpotX;
    private int hueSpotXPosition;
    private int hueSpotYPosition;
    /**
     * Point 1.35 inner radii from the center toward the hue spot, where the hue line's gradient
     * reaches currentColor.
     */
    private int lineGradientEndX;
    private int lineGradientEndY;
    private int spotRadius;
    /**
     * Largest allowed difference between a touch's distance from the center and the ring radius
     * for the touch to count as a ring touch; it equals the ring inset.
     */
    private float hueCircleTouchOffset;
    private int pickTouchRadius;
    private int strokeWidth;

    private ColorPickerListener listener;

    private int touchType;

    private Path plusPath;
    private Path arrowPath;
    /**
     * Changed only by the arrow animator's update listener.
     */
    private float centerArrowCoefficient;
    private ValueAnimator spotAppearanceAnimator;
    /**
     * Shared by both arrow animations; each frame rebuilds only the arrow path from the current
     * hue and redraws.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> {
        centerArrowCoefficient = (float) animation.getAnimatedValue();
        calculateArrowPath(Math.cos(Math.toRadians(currentHue)), Math.sin(Math.toRadians(currentHue)));
        invalidate();
    };

    /**
     * Every constructor reaches init, either directly or by chaining through this(...).
     */
    public ColorPickerCircle(Context context, AttributeSet attrs, @AttrRes int attrStyle) {
        super(context, attrs, attrStyle);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ColorPickerCircle(Context context, AttributeSet attrs, @AttrRes int defStyle, @StyleRes int defRes) {
        super(context, attrs, defStyle, defRes);
        init(context, attrs);
    }

    public ColorPickerCircle(Context context) {
        this(context, null);
    }

    public ColorPickerCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only hue and saturation are saved, because all geometry is rebuilt from the view size.
        Parcelable superState = super.onSaveInstanceState();
        StateSaver state = new StateSaver(superState);

        state.hue = currentHue;
        state.saturation = currentSaturation;

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State that is not a StateSaver goes straight to the superclass.
        if (!(state instanceof StateSaver)) {
            super.onRestoreInstanceState(state);
            return;
        }

        StateSaver ss = (StateSaver) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Goes through setColor so positions, colors and gradients match the restored values.
        setColor(ss.hue, ss.saturation);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The picker lives in a square of the smaller side at the top-left. For w=500, h=400: side
        // 400, offset 20, ring bounds 20..380, center (200,200), radius 180.
        int viewMinSize = Math.min(w, h);

        int offset = (int) (viewMinSize * INNER_OFFSET_COEFFICIENT);

        hueCircleBounds.set(offset, offset, viewMinSize - offset, viewMinSize - offset);

        viewCenterX = hueCircleBounds.centerX();
        viewCenterY = hueCircleBounds.centerY();

        hueCircleRadius = (hueCircleBounds.right - hueCircleBounds.left) / 2f;

        hueCircleTouchOffset = offset;

        // With radius 180: inner circle (int)(180*0.3)=54, center tap radius (int)(180*0.3375)=60.
        innerCircleRadius = (int) (hueCircleRadius * INNER_CIRCLE_RADIUS_COEFFICIENT);
        pickTouchRadius = (int) (hueCircleRadius * PICK_TOUCH_RADIUS_COEFFICIENT);

        // The bitmap is rebuilt on every size change. Saturation and value are forced to 1 so the
        // ring shows pure hues.
        hueCircleBitmap = Bitmap.createBitmap(viewMinSize, viewMinSize, Bitmap.Config.ARGB_8888);

        Canvas hueBitmapCanvas = new Canvas(hueCircleBitmap);

        hsv[SATURATION] = 1f;
        hsv[VALUE] = 1f;

        // Pre-render the hue ring one degree at a time, slightly overlapping the arcs to avoid gaps
        for (float i = 0f; i < 360f; i++) {
            hsv[HUE] = i;
            hueCirclePaint.setColor(Color.HSVToColor(hsv));

            // drawArc's angle 0 is the +x axis and grows clockwise on screen, matching the cos/sin
            // placement of the hue spot. Each 1.2° arc starts 0.1° early, so neighbors overlap by
            // 0.2°.
            hueBitmapCanvas.drawArc(hueCircleBounds, i - 0.1f, 1.2f, false, hueCirclePaint);
        }

        // Puts the current hue back into hsv, because setSaturationLineGradient below reads the
        // hue component.
        hsv[HUE] = currentHue;

        // With side 400 and center tap radius 60: y = 200+60+36 = 296, width 190, start
        // (400-190)/2 = 105, end 295.
        saturationLineY = viewCenterY + pickTouchRadius + viewMinSize * SATURATION_LINE_Y_COEFFICIENT;
        saturationLineWidth = viewMinSize * SATURATION_LINE_WIDTH_COEFFICIENT;
        saturationLineStartX = (viewMinSize - saturationLineWidth) / 2f;
        saturationLineEndX = saturationLineStartX + saturationLineWidth;

        // The slider's touch box extends it by the inset on every side, for example x 85..315 and
        // y 276..316.
        saturationTouchBounds.set(
                saturationLineStartX - offset,
                saturationLineY - offset,
                saturationLineEndX + offset,
                saturationLineY + offset);

        // Needed because setColor in init ran while all geometry was still zero. Hue positions
        // must come before setLineGradient, which reads the spot and gradient end points.
        calculateHueItemsPositions();
        calculateSaturationSpotPositionX();
        setSaturationLineGradient();
        setLineGradient();

        calculatePlusPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing order sets the layering: ring, hue line, inner circle and arrow, hue spot,
        // slider and knob, then the plus on top. currentColorPaint is recolored before each use.
        int saveCount = canvas.save();

        canvas.drawBitmap(hueCircleBitmap, 0f, 0f, null);
        canvas.drawLine(viewCenterX, viewCenterY, hueSpotXPosition, hueSpotYPosition, linePaint);

        currentColorPaint.setColor(currentColor);
        canvas.drawCircle(viewCenterX, viewCenterY, innerCircleRadius, currentColorPaint);
        canvas.drawPath(arrowPath, currentColorPaint);

        currentColorPaint.setColor(currentHueColor);
        canvas.drawCircle(hueSpotXPosition, hueSpotYPosition, spotRadius, currentColorPaint);

        canvas.drawLine(saturationLineStartX, saturationLineY, saturationLineEndX, saturationLineY, saturationPaint);
        canvas.drawCircle(saturationSpotX, saturationLineY, spotRadius, saturationPaint);

        canvas.drawPath(plusPath, plusPaint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Stops a parent such as a scroll container from taking over the drag for the whole
        // gesture; released on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The area is chosen only here; later moves keep this type even if the finger
                // leaves that area.
                touchType = isTouchOnTouchableArea(event);
                if (touchType != NONE_TOUCH) {
                    switch (touchType) {
                        case HUE_CIRCLE_TOUCH:
                            setPressed(true);
                            setHue(calculateHue(event));
                            animatedArrowAppearance();
                            break;
                        case SATURATION_TOUCH:
                            setPressed(true);
                            setSaturation(calculateSaturation(event));
                            break;
                        // A center tap never sets pressed, so it fires once on down and its moves
                        // are ignored.
                        case PICK_TOUCH:
                            if (listener != null) {
                                listener.onColorPicked(new ColorHSV(currentHue, currentSaturation));
                            }
                            break;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only ring and slider gestures set pressed, so moves after other touches do
                // nothing.
                if (isPressed()) {
                    switch (touchType) {
                        case HUE_CIRCLE_TOUCH:
                            setPressed(true);
                            setHue(calculateHue(event));
                            break;
                        case SATURATION_TOUCH:
                            setPressed(true);
                            setSaturation(calculateSaturation(event));
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The arrow grows while the ring is pressed and shrinks back on release or cancel.
                if (touchType == HUE_CIRCLE_TOUCH) {
                    animatedArrowDisappearance();
                }
                touchType = NONE_TOUCH;
                setPressed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Every event is consumed while enabled, including touches outside all areas.
        return true;
    }

    private float calculateSaturation(MotionEvent event) {
        // Clamping x to the slider's ends keeps the result within 0..1. For example, x=200 gives
        // (200-105)/190 = 0.5.
        float touchX = event.getX();
        if (touchX > saturationLineEndX) {
            touchX = saturationLineEndX;
        } else if (touchX < saturationLineStartX) {
            touchX = saturationLineStartX;
        }

        return (touchX - saturationLineStartX) / saturationLineWidth;
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Default widths are converted from dp to pixels for the display density.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STROKE_WIDTH_IN_DP, metrics);
        int plusStrokeWidth = (int) (strokeWidth * 1.3f);
        int linePaintStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_WIDTH_IN_DP, metrics);

        int hue = DEFAULT_HUE;
        float saturation = DEFAULT_SATURATION;

        // XML attributes override the defaults; any attribute left unset keeps its default.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerCircle);
            if (typedArray != null) {
                strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorPickerCircle_cpcStrokeWidth, strokeWidth);
                plusStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorPickerCircle_cpcPlusStrokeWidth, plusStrokeWidth);
                linePaintStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.ColorPickerCircle_cpcLineStrokeWidth, linePaintStrokeWidth);

                hue = typedArray.getInt(R.styleable.ColorPickerCircle_cpcHue, hue);
                saturation = typedArray.getFloat(R.styleable.ColorPickerCircle_cpcSaturation, saturation);

                typedArray.recycle();
            }
        }

        // The spot radius is twice the stroke width.
        spotRadius = strokeWidth << 1;

        hueCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hueCirclePaint.setStyle(Paint.Style.STROKE);
        hueCirclePaint.setStrokeWidth(strokeWidth);

        currentColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentColorPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(linePaintStrokeWidth);

        saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        saturationPaint.setStyle(Paint.Style.FILL);
        saturationPaint.setStrokeCap(Paint.Cap.ROUND);
        // The slider's stroke width equals the spot radius, so the line is as thick as the knob is
        // wide, with rounded ends.
        saturationPaint.setStrokeWidth(spotRadius);

        plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        plusPaint.setStyle(Paint.Style.STROKE);
        plusPaint.setStrokeCap(Paint.Cap.ROUND);
        plusPaint.setStrokeWidth(plusStrokeWidth);

        hsv = new float[3];

        hueCircleBounds = new RectF();
        saturationTouchBounds = new RectF();

        plusPath = new Path();
        arrowPath = new Path();
        centerArrowCoefficient = CENTER_ARROW_COEFFICIENT_START;

        // Runs before any size is known, so positions computed here use zero geometry until
        // onSizeChanged recomputes them.
        setColor(hue, saturation);
    }

    private void calculateHueItemsPositions() {
        double angleCosine = Math.cos(Math.toRadians(currentHue));
        double angleSine = Math.sin(Math.toRadians(currentHue));

        calculateHueSpotPosition(angleCosine, angleSine);
        calculateLineGradient(angleCosine, angleSine);
        calculateArrowPath(angleCosine, angleSine);
    }

    /**
     * Hue degrees are measured clockwise from +x because screen y grows downward. Hue 270 gives
     * cos 0, sin -1, which is the top of the ring, (200,20) in the example.
     */
    private void calculateHueSpotPosition(double angleCosine, double angleSine) {
        hueSpotXPosition = (int) (viewCenterX + hueCircleRadius * angleCosine);
        hueSpotYPosition = (int) (viewCenterY + hueCircleRadius * angleSine);
    }

    private void calculateSaturationSpotPositionX() {
        saturationSpotX = (saturationLineStartX + saturationLineWidth * currentSaturation);
    }

    private void calculateLineGradient(double angleCosine, double angleSine) {
        lineGradientEndX = (int) (viewCenterX + 1.35 * innerCircleRadius * angleCosine);
        lineGradientEndY = (int) (viewCenterY + 1.35 * innerCircleRadius * angleSine);
    }

    // Arrow on the inner circle pointing towards the hue spot; its tip extends with centerArrowCoefficient
    private void calculateArrowPath(double angleCosine, double angleSine) {
        // The arrow's base ends lie on the inner circle at hue ±20°. Both curves bend through a
        // control point just outside the edge (1.0125 radii), and the tip sits at
        // centerArrowCoefficient radii.
        arrowPath.reset();

        arrowPath.moveTo((int) (viewCenterX + innerCircleRadius * Math.cos(Math.toRadians(currentHue - 20))),
                (int) (viewCenterY + innerCircleRadius * Math.sin(Math.toRadians(currentHue - 20))));

        int innerXOffset = (int) (viewCenterX + 1.0125 * innerCircleRadius * angleCosine);
        int innerYOffset = (int) (viewCenterY + 1.0125 * innerCircleRadius * angleSine);

        arrowPath.quadTo(innerXOffset, innerYOffset,
                (int) (viewCenterX + innerCircleRadius * centerArrowCoefficient * angleCosine),
                (int) (viewCenterY + innerCircleRadius * centerArrowCoefficient * angleSine));

        arrowPath.quadTo(innerXOffset, innerYOffset,
                (int) (viewCenterX + innerCircleRadius * Math.cos(Math.toRadians(currentHue + 20))),
                (int) (viewCenterY + innerCircleRadius * Math.sin(Math.toRadians(currentHue + 20))));

        arrowPath.close();
    }

    private void calculatePlusPath() {
        plusPath.reset();

        // Arm length is 17% of the ring radius, for example (int)(180*0.17)=30, centered so each
        // half is 15 px.
        int plusPadding = (int) (hueCircleRadius * PLUS_WIDTH_COEFFICIENT);

        plusPath.moveTo(viewCenterX, viewCenterY - (plusPadding >> 1));
        plusPath.rLineTo(0, plusPadding);

        plusPath.moveTo(viewCenterX - (plusPadding >> 1), viewCenterY);
        plusPath.rLineTo(plusPadding, 0);
    }

    private int calculateTouchAngle(MotionEvent event) {
        float touchXInRadians = event.getX() - viewCenterX;
        float touchYInRadians = event.getY() - viewCenterY;
        // atan2 measures from +x in -π..π. The +π/2 here is cancelled by the -90 in calculateHue.
        return (int) Math.round(Math.toDegrees(Math.atan2(touchYInRadians, touchXInRadians) + Math.PI / 2));
    }

    private int calculateHue(MotionEvent event) {
        // Directly above the center, atan2 gives -90°, +90 gives 0, -90 gives -90, and +360 gives
        // 270, matching the top spot. Results always fall in 0..359.
        int touchAngle = calculateTouchAngle(event) - 90;

        if (touchAngle < 0) {
            touchAngle += 360;
        }

        return touchAngle;
    }

    private int isTouchOnTouchableArea(MotionEvent event) {
        float pressedX = event.getX();
        float pressedY = event.getY();

        float deltaX = pressedX - viewCenterX;
        float deltaY = pressedY - viewCenterY;
        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        // Checks run in order: ring band (radius ± inset, for example distances 160..200), then
        // the slider box, then the center disk.
        if (Math.abs(distance - hueCircleRadius) <= hueCircleTouchOffset) {
            return HUE_CIRCLE_TOUCH;
        } else if (saturationTouchBounds.contains(pressedX, pressedY)) {
            return SATURATION_TOUCH;
        } else if (distance <= pickTouchRadius) {
            return PICK_TOUCH;
        }

        return NONE_TOUCH;
    }

    /**
     * Each setter keeps the other component unchanged.
     */
    public void setHue(int hue) {
        setColor(hue, currentSaturation);
    }

    public void setSaturation(float saturation) {
        setColor(currentHue, saturation);
    }

    public void setColor(ColorHSV color) {
        setColor(color.hue, color.saturation);
    }

    /**
     * Values are stored as given; h serves both as the spot angle in degrees and as the HSV hue.
     */
    public void setColor(int h, float s) {
        currentHue = h;

        currentSaturation = s;

        calculateHueItemsPositions();
        calculateSaturationSpotPositionX();
        updateHueSaturation();
    }

    /**
     * Both colors use full value; the hue spot and gradients use full saturation, and currentColor
     * uses the chosen saturation.
     */
    private void updateHueSaturation() {
        hsv[SATURATION] = 1f;
        hsv[VALUE] = 1f;
        hsv[HUE] = currentHue;
        currentHueColor = Color.HSVToColor(hsv);

        hsv[SATURATION] = currentSaturation;
        currentColor = Color.HSVToColor(hsv);

        setSaturationLineGradient();
        setLineGradient();

        // A white plus is drawn on dark colors and a black one on light colors, so it stays
        // visible over the inner circle.
        if (ColorUtils.calculateLuminance(currentColor) < 0.5) {
            plusPaint.setColor(Color.WHITE);
        } else {
            plusPaint.setColor(Color.BLACK);
        }

        invalidate();
    }

    private void setSaturationLineGradient() {
        // Saturation 0 at full value gives white for any hue, so the slider runs from white to the
        // pure hue and the knob's position matches the saturation.
        hsv[SATURATION] = 0f;
        hsv[VALUE] = 1f;
        int startColor = Color.HSVToColor(hsv);
        saturationPaint.setShader(new LinearGradient(saturationLineStartX, saturationLineY,
                saturationLineEndX, saturationLineY, startColor, currentHueColor, Shader.TileMode.CLAMP));
    }

    private void setLineGradient() {
        // The hue line fades from the pure hue at the spot to the current color near the center;
        // CLAMP keeps the end colors past the end points.
        linePaint.setShader(new LinearGradient(hueSpotXPosition, hueSpotYPosition, lineGradientEndX, lineGradientEndY,
                currentHueColor, currentColor, Shader.TileMode.CLAMP));
    }

    private void animatedArrowAppearance() {
        // A running animation is cancelled and retargeted from the current coefficient; this
        // animator already has the update listener, so it is not added again.
        if (spotAppearanceAnimator != null && spotAppearanceAnimator.isRunning()) {
            spotAppearanceAnimator.cancel();
            spotAppearanceAnimator.setFloatValues(centerArrowCoefficient, CENTER_ARROW_COEFFICIENT_END);
        } else {
            spotAppearanceAnimator = ValueAnimator.ofFloat(centerArrowCoefficient, CENTER_ARROW_COEFFICIENT_END);
            spotAppearanceAnimator.setInterpolator(linearInterpolator);
            spotAppearanceAnimator.addUpdateListener(animatorUpdateListener);
        }

        spotAppearanceAnimator.setDuration(calculateArrowAppearanceDuration());
        spotAppearanceAnimator.start();
    }

    private void animatedArrowDisappearance() {
        if (spotAppearanceAnimator != null && spotAppearanceAnimator.isRunning()) {
            spotAppearanceAnimator.cancel();
            spotAppearanceAnimator.setFloatValues(centerArrowCoefficient, CENTER_ARROW_COEFFICIENT_START);
        } else {
            spotAppearanceAnimator = ValueAnimator.ofFloat(centerArrowCoefficient, CENTER_ARROW_COEFFICIENT_START);
            spotAppearanceAnimator.setInterpolator(linearInterpolator);
            spotAppearanceAnimator.addUpdateListener(animatorUpdateListener);
        }

        spotAppearanceAnimator.setDuration(calculateArrowDisappearanceDuration());
        spotAppearanceAnimator.start();
    }

    private long calculateArrowAppearanceDuration() {
        // Duration scales with the remaining distance so the speed stays constant. Appearing from
        // 1.2 takes (1.4-1.2)/0.4 * 500 = 250 ms; disappearing from 1.4 takes 1000 ms.
        return (long) (calculateRemainArrowDistancePercent(true) * ARROW_APPEARANCE_DURATION);
    }

    private long calculateArrowDisappearanceDuration() {
        return (long) (calculateRemainArrowDistancePercent(false) * ARROW_DISAPPEARANCE_DURATION);
    }

    private float calculateRemainArrowDistancePercent(boolean isAppearance) {
        return (isAppearance ?
                (CENTER_ARROW_COEFFICIENT_END - centerArrowCoefficient) :
                (centerArrowCoefficient - CENTER_ARROW_COEFFICIENT_START))
                / CENTER_ARROW_COEFFICIENT_DISTANCE;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Called only on ACTION_DOWN inside the center disk, with the current hue and saturation.
     */
    public interface ColorPickerListener {
        void onColorPicked(ColorHSV color);
    }

    /**
     * The parcel holds the superclass state, then hue, then saturation; both reading constructors
     * use that same order.
     */
    public static class StateSaver extends BaseSavedState {

        public static final Creator<StateSaver> CREATOR = new ClassLoaderCreator<StateSaver>() {
            @Override
            public StateSaver createFromParcel(Parcel in) {
                return new StateSaver(in);
            }

            @Override
            public StateSaver[] newArray(int size) {
                return new StateSaver[size];
            }

            @Override
            public StateSaver createFromParcel(Parcel in, ClassLoader loader) {
                // The ClassLoader constructor of BaseSavedState exists only from API 24, so older
                // devices use the plain Parcel constructor.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new StateSaver(in, loader) : new StateSaver(in);
            }
        };

        int hue;
        float saturation;

        StateSaver(Parcelable superState) {
            super(superState);
        }

        StateSaver(Parcel source) {
            super(source);
            hue = source.readInt();
            saturation = source.readFloat();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        StateSaver(Parcel source, ClassLoader loader) {
            super(source, loader);
            hue = source.readInt();
            saturation = source.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(hue);
            out.writeFloat(saturation);
        }
    }
}
