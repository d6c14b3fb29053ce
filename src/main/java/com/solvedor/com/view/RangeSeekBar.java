/*
 * A seek bar with two thumbs. The inherited thumb and primary progress mark the lower end of a
 * range, and a second drawable, placed from the secondary progress, marks the upper end.
 * onTouchEvent sends each gesture to a per-action handler that picks the thumb nearer the touch.
 * Lower-thumb gestures go to the inherited SeekBar handling, while upper-thumb gestures run
 * through trackTouchEvent, setMaxProgressInternal and setSecondaryProgress, which repositions the
 * second drawable. The two dragging flags carry a gesture across events, and an optional bound
 * view is re-centred between the thumbs after every touch event and every reposition.
 */
package com.solvedor.com.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.solvedor.com.R;

/**
 * SeekBar with two thumbs
 */
public class RangeSeekBar extends AppCompatSeekBar {
	/**
	 * Composite listener that fans progress callbacks out to an optional seek-bar listener and an
	 * optional range listener; each listener setter below replaces it with a new wrapper that may
	 * hold the previous one.
	 */
	public ChangeListener mChangeListener;
	public Drawable mMaxThumb;
	public View mBoundView;
	public OnStopChangingListener mStopListener;
	/**
	 * The move and up handlers test these flags first, so once a drag starts it stays with that
	 * thumb until it is swapped in onActionMove or released.
	 */
	public boolean mIsMaxDragging;
	public boolean mIsMinDragging;
	/**
	 * Horizontal overhang of the upper thumb: setMaxThumbPos widens the track by twice this value
	 * and drawMaxThumb shifts the canvas left by it, so the thumb can reach both padding edges.
	 */
	public int mMaxThumbOffset;
	public int mScaledTouchSlop;
	/**
	 * X of an ACTION_DOWN inside a scrolling container that landed nearer the upper thumb; the
	 * upper drag only starts once a later move strays more than the touch slop from it.
	 */
	public float mTouchDownX;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.seekBarStyle);
	}

	public RangeSeekBar(Context context,
						AttributeSet attrs,
						int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs from every constructor after the superclass has set up the thumb. It clones the thumb
	 * as the upper thumb and places it from the current secondary progress. getWidth() is still 0
	 * before layout, so the horizontal position is recomputed in onSizeChanged.
	 */
	public void init(Context context) {
		Drawable.ConstantState ctsThumb = getThumb().getConstantState();
		if ( ctsThumb != null ) {
			Drawable maxThumb = ctsThumb.newDrawable().mutate();
			setMaxThumb(maxThumb);
		}

		// Fraction of the range for the upper thumb, e.g. secondary progress 30 with max 100 gives
		// 0.3; a max of 0 yields 0 instead of dividing by zero.
		final float scale = getMax() > 0 ? getSecondaryProgress() / (float) getMax() : 0;
		setMaxThumbPos(getWidth(), mMaxThumb, scale, Integer.MIN_VALUE);

		ViewConfiguration config = ViewConfiguration.get(context);
		mScaledTouchSlop = config.getScaledTouchSlop();
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (mBoundView != null) {
			mBoundView.setPressed(pressed);
		}
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		// The new wrapper keeps the previous composite as its range listener, but the superclass
		// receives the raw listener, not the wrapper, for primary-progress callbacks.
		mChangeListener = new ChangeListener(l, mChangeListener);
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	public void setThumbOffset(int thumbOffset) {
		super.setThumbOffset(thumbOffset);
		setMaxThumbOffset(thumbOffset);
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (mMaxThumb != null) mMaxThumb.jumpToCurrentState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Copies pressed and other view states onto the upper thumb, since the superclass only
		// updates the drawables it owns.
		Drawable drawableat = mMaxThumb;
		if (drawableat != null && drawableat.isStateful()) {
			int[] state = getDrawableState();
			if (drawableat.setState(state)) {
				invalidateDrawable(drawableat);
			}
		}
	}

	@TargetApi(21)
	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			Drawable drawableat = mMaxThumb;
			if (drawableat != null) {
				drawableat.setHotspot(x, y);
			}
		}
	}

	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		Drawable maxThumb;
		// A fresh drawable from the constant state gives the upper thumb its own bounds and state,
		// so positioning it does not move the lower thumb; mutate keeps state changes off shared
		// resources.
		Drawable.ConstantState ctsThumb = thumb.getConstantState();
		if ( ctsThumb != null ) {
			maxThumb = ctsThumb.newDrawable().mutate();
			setMaxThumb(maxThumb);
		} else {
			maxThumb = thumb.mutate();
			setMaxThumb(maxThumb);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawMaxThumb(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMaxThumb(w, h);
	}

	@Override
	public synchronized void setSecondaryProgress(int progress) {
		super.setSecondaryProgress(progress);
		// Read back after the superclass call, which may clamp the value, so listeners and the
		// thumb see the stored progress.
		progress = getSecondaryProgress();
		if (mChangeListener != null) {
			// fromUser is true whenever either thumb is being dragged, including the swap cases in
			// onActionMove.
			mChangeListener.onSecondaryProgressChanged(this, progress, mIsMaxDragging || mIsMinDragging);
		}
		Drawable thumb = mMaxThumb;
		if (thumb != null) {
			float scale = getMax() > 0 ? progress / (float) getMax() : 0;
			// Integer.MIN_VALUE keeps the thumb's current top and bottom, so only its horizontal
			// position changes here.
			setMaxThumbPos(getWidth(), thumb, scale, Integer.MIN_VALUE);
			invalidate();
		}
	}

	/**
	 * Binds a view that is kept centered between the two thumbs
	 *
	 * @param view          The view to move
	 */
	public void bindView(View view) {
		mBoundView = view;
	}

	public void moveBoundView() {
		if ( mBoundView != null ) {
			int boundViewWidth = mBoundView.getWidth() / 2;
			float minX = getX() + getPaddingLeft() + boundViewWidth;
			float maxX = getX() + getWidth() - boundViewWidth - getPaddingRight();
			// Centre of the range in parent coordinates: the midpoint of the lower thumb's left
			// edge and the upper thumb's right edge, shifted by left padding minus the thumb
			// offset. E.g. view x 0, bounds 100 and 300, padding 16 and offset 16 give 200.
			float newX = getX() + (getThumb().getBounds().left + mMaxThumb.getBounds().right) / 2 + getPaddingLeft() - getThumbOffset();
			// Keeps the bound view inside the padded bar: with x 0, width 500, padding 16 and a
			// view 60 wide, the centre stays in [46, 454]. The view's left edge is then set to
			// centre minus 30.
			newX = Math.max((int)minX, Math.min((int)maxX, newX));

			mBoundView.setX(newX - boundViewWidth);
		}
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener l) {
		// The previous composite becomes the seek-bar half and the new wrapper is handed to the
		// superclass, so earlier primary-progress listeners keep receiving callbacks alongside the
		// new range listener.
		mChangeListener = new ChangeListener(mChangeListener, l);
		super.setOnSeekBarChangeListener(mChangeListener);
	}

	public void setOnBarChangeListeners(OnSeekBarChangeListener sl, OnRangeBarChangeListener rl) {
		// Replaces any earlier listeners outright instead of chaining them.
		mChangeListener = new ChangeListener(sl, rl);
		super.setOnSeekBarChangeListener(mChangeListener);
	}

	public void setOnStopChangingListener(OnStopChangingListener l) {
		mStopListener = l;
	}

	/**
	 * @param w The width of the full seekbar
	 * @param h The height of the full seekbar
	 */
	public void updateMaxThumb(int w, int h) {
		// Vertically centres the upper thumb in the padded height: height 48, padding 8 each and
		// thumb height 24 give top (32 - 24) / 2 = 4. The horizontal position follows the
		// secondary progress.
		int right = h - getPaddingTop() - getPaddingBottom();
		int thumbHeight = mMaxThumb == null ? 0 : mMaxThumb.getIntrinsicHeight();
		if (mMaxThumb != null) {
			setMaxThumbPos(w, mMaxThumb, getMaxScale(), (right - thumbHeight) / 2);
		}
	}

	public void drawMaxThumb(Canvas canvas) {
		if (mMaxThumb != null) {
			// Bounds from setMaxThumbPos are relative to the padded content area, so the canvas is
			// shifted before drawing and restored afterwards to leave later drawing unaffected.
			int saveCount = canvas.save();
			// Translate the padding. For the x, we need to allow the thumb to
			// draw in its extra space
			canvas.translate(getPaddingLeft() - mMaxThumbOffset, getPaddingTop());
			mMaxThumb.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	/**
	 * @param w         The width of the full seekbar
	 * @param thumb     The thumb to position
	 * @param scale     The position of the thumb, from 0 to 1
	 * @param offset    The offset above the thumb
	 */
	public void setMaxThumbPos(int w, Drawable thumb, float scale, int offset) {
		// Usable travel is the padded width plus both overhangs minus the thumb width. E.g. width
		// 500, padding 16 each, offset 16 and thumb 32 give 468, and scale 0.5 puts the left edge
		// at (int)(234 + 0.5) = 234.
		int available = w - getPaddingLeft() - getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		available += mMaxThumbOffset * 2;
		available -= thumbWidth;
		int thumbPos = (int) (scale * available + 0.5f);
		int top, bottom;
		// Integer.MIN_VALUE is a sentinel from callers that move the thumb only horizontally and
		// keep its last vertical bounds.
		if ( offset == Integer.MIN_VALUE ) {
			Rect oldBounds = thumb.getBounds();
			top = oldBounds.top;
			bottom = oldBounds.bottom;
		} else {
			top = offset;
			bottom = offset + thumbHeight;
		}
		// For modern RTL layouts, the thumb start is on the right. Calculate
		// the RTL thumb pos to set the bounds.
		if (isRtl()) {
			// Mirrors the position in right-to-left layouts: with the numbers above, scale 0.25
			// gives 117, which becomes 468 - 117 = 351.
			thumbPos = available - thumbPos;
		}
		thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom);

		// Re-centring here keeps the bound view in step whenever the upper thumb moves, including
		// after programmatic progress changes.
		moveBoundView();
	}

	public float getMaxScale() {
		int max = getMax();
		return max > 0 ? getSecondaryProgress() / (float) max : 0;
	}

	public int getXForEvent(int progress) {
		// Turns a thumb bound, which is relative to the padded content area, into a view x for a
		// synthetic touch event.
		return progress + getPaddingLeft();
	}

	/**
	 * Extending classes can set the Drawable to use for the thumb
	 *
	 * @param thumb Drawable representing the thumb
	 */
	public void setMaxThumb(Drawable thumb) {
		boolean needUpdate;
		// A different old thumb is detached from this view's callback so it no longer triggers
		// redraws here, and needUpdate records that a replacement happened.
		if (mMaxThumb != null && thumb != mMaxThumb) {
			mMaxThumb.setCallback(null);
			needUpdate = true;
		} else {
			needUpdate = false;
		}

		if (thumb != null) {
			thumb.setCallback(this);
			updateLayoutDirection(thumb);
			// Resets the overhang to half the thumb width, which overwrites any value from
			// setThumbOffset; whichever of the two runs last decides the offset.
			mMaxThumbOffset = thumb.getIntrinsicWidth() / 2;
			if (needUpdate
					&& (thumb.getIntrinsicWidth() != mMaxThumb.getIntrinsicWidth() || thumb
					.getIntrinsicHeight() != mMaxThumb.getIntrinsicHeight())) {
				// A differing intrinsic size may change the view's measurement, so a layout pass
				// is requested.
				requestLayout();
			}
		}

		mMaxThumb = thumb;
		invalidate();
		if (needUpdate) {
			// A replacement thumb is placed at once from the current size and progress, and takes
			// the current drawable state so it appears pressed or not as the view is.
			updateMaxThumb(getWidth(), getHeight());
			if (thumb != null && thumb.isStateful()) {
				int[] state = getDrawableState();
				thumb.setState(state);
			}
		}
	}

	public void setMaxThumbOffset(int offset) {
		mMaxThumbOffset =  offset;
		invalidate();
	}

	@Override
	public boolean isInScrollingContainer() {
		ViewParent p = getParent();
		// Walks every ancestor ViewGroup; if any of them delays its children's pressed state,
		// touch-down waits for movement before starting a drag.
		while (p != null && p instanceof ViewGroup) {
			if (((ViewGroup) p).shouldDelayChildPressedState()) {
				return true;
			}
			p = p.getParent();
		}
		return false;
	}

	/**
	 * This is called when the drawable changes that allows us to propagate the
	 * direction change to the drawables we control.
	 *
	 * @param d Drawable whose layout direction has been changed
	 */
	@TargetApi(23)
	public void updateLayoutDirection(Drawable d) {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			if (canResolveLayoutDirection()) {
				d.setLayoutDirection(getLayoutDirection());
			}
		}
	}

	public boolean isMaxCloser(float X) {
		// Compares distances to the two thumb centres; on a tie the lower thumb wins because the
		// test is strict.
		return Math.abs(X - getThumb().getBounds().centerX()) > Math.abs(X - mMaxThumb.getBounds().centerX());
	}

	public void onActionDown(MotionEvent event) {
		if (MotionEvent.ACTION_DOWN != event.getAction()) return;

		if (isMaxCloser(event.getX())) {
			// Inside a scrolling container the upper drag is deferred, so a scroll is not taken as
			// a seek; onActionMove starts it once past the slop.
			if (isInScrollingContainer()) {
				mTouchDownX = event.getX();
			} else {
				startDragMaxThumb(event);
			}
		} else {
			if (!isInScrollingContainer()) {
				onStartTrackingTouchMin();
			}
			// The lower thumb is driven by the inherited SeekBar touch handling.
			super.onTouchEvent(event);
		}
	}

	public void onActionMove(MotionEvent event) {
		if (2 != event.getAction()) return;

		int previousMaxThumb = getSecondaryProgress();
		int previousMinThumb = getProgress();
		int maxThumbCenter = mMaxThumb.getBounds().centerX();
		int maxThumbLeft = mMaxThumb.getBounds().left;
		int minThumbCenter = getThumb().getBounds().centerX();
		int minThumbLeft = getThumb().getBounds().left;

		if (mIsMinDragging) {
			// When the lower thumb is dragged past the upper one while they overlap, the gesture
			// switches thumbs. The lower drag ends with a synthetic ACTION_UP at the upper thumb's
			// left edge, and the upper thumb jumps to the current touch.
			if (event.getX() > maxThumbCenter && maxThumbCenter <= minThumbCenter) {
				onStopTrackingTouchMin();
				startDragMaxThumb(event);
				event.setAction(MotionEvent.ACTION_UP);
				event.setLocation(getXForEvent(maxThumbLeft), event.getY());
				super.onTouchEvent(event);
				// The lower thumb is then set to the upper thumb's previous value, so it stays
				// where the crossing happened while the upper thumb follows the finger.
				setProgress(previousMaxThumb);
				setPressed(true);
			} else {
				onStartTrackingTouchMin();
				super.onTouchEvent(event);
			}
			moveBoundView();
		} else if (mIsMaxDragging) {
			// The mirror case: dragging the upper thumb left past the overlapping lower thumb
			// hands the gesture to the lower thumb, and the upper thumb is set to the lower
			// thumb's previous value.
			if (event.getX() < minThumbCenter && maxThumbCenter <= minThumbCenter) {
				onStopTrackingTouchMax();
				setPressed(false);
				onStartTrackingTouchMin();
				super.onTouchEvent(event);
				event.setLocation(getXForEvent(minThumbLeft), event.getY());
				trackTouchEvent(event);
				setSecondaryProgress(previousMinThumb);
			} else {
				trackTouchEvent(event);
			}
		} else if (isMaxCloser(event.getX())) {
			final float x = event.getX();
			// With no drag yet, this finishes the deferred case from onActionDown. E.g. with slop
			// 16 and a down at 100, the upper drag starts only once x goes above 116 or below 84.
			if (Math.abs(x - mTouchDownX) > mScaledTouchSlop) {
				startDragMaxThumb(event);
			}
		} else {
			onStartTrackingTouchMin();
			super.onTouchEvent(event);
		}
	}

	public void onActionUp(MotionEvent event) {
		if (MotionEvent.ACTION_UP != event.getAction()) return;

		// An up that ends an upper drag, or a tap nearer the upper thumb, moves the upper thumb;
		// anything else goes to the superclass as a lower-thumb release.
		if (!mIsMinDragging && (mIsMaxDragging ||
				isMaxCloser(event.getX()))) {
			if (mIsMaxDragging) {
				trackTouchEvent(event);
				onStopTrackingTouchMax();
				setPressed(false);
			} else {
				// Touch up when we never crossed the touch slop threshold
				// should be interpreted as a tap-seek to that location.
				onStartTrackingTouchMax();
				// Raising the flag around this single track makes the resulting change report
				// fromUser as true.
				trackTouchEvent(event);
				onStopTrackingTouchMax();
			}
			// ProgressBar doesn't know to repaint the thumb drawables
			// in their new positions, so we must request it.
			if (mStopListener != null) {
				mStopListener.onStopChanging(this);
			}
			invalidate();
		} else {
			// The flag brackets the superclass call like a drag, and the stop listener then hears
			// that the change ended.
			onStartTrackingTouchMin();
			super.onTouchEvent(event); // manage min seek-bar
			onStopTrackingTouchMin();
			if (mStopListener != null) {
				mStopListener.onStopChanging(this);
			}
		}
	}

	public void onActionCancel(MotionEvent event) {
		if (MotionEvent.ACTION_CANCEL != event.getAction()) return;

		// A cancel only ends whichever drag is active and notifies the stop listener; this handler
		// changes neither progress itself.
		if (mIsMinDragging) {
			super.onTouchEvent(event); // manage min seekbar
			onStopTrackingTouchMin();

			if (mStopListener != null) {
				mStopListener.onStopChanging(this);
			}
		} else if (mIsMaxDragging) {
			onStopTrackingTouchMax();
			setPressed(false);

			if (mStopListener != null) {
				mStopListener.onStopChanging(this);
			}
		} else {
			invalidate();
		}
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar ignores touches. Otherwise every event is consumed by returning true, and
		// the bound view is re-centred after each one.
		if (!isEnabled()) {
			return false;
		}

		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				onActionDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onActionMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onActionUp(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				onActionCancel(event);
				break;
		}
		moveBoundView();
		return true;
	}

	/**
	 * Shows the pressed state, redraws the thumb's area, jumps the upper thumb to the touch, and
	 * asks ancestors not to intercept the rest of the gesture.
	 */
	public void startDragMaxThumb(MotionEvent event) {
		setPressed(true);
		if (mMaxThumb != null) {
			// This may be within the padding region.
			invalidate(mMaxThumb.getBounds());
		}

		onStartTrackingTouchMax();
		trackTouchEvent(event);
		attemptClaimDrag();
	}

	public void onStartTrackingTouchMax() {
		mIsMaxDragging = true;
	}

	public void onStopTrackingTouchMax() {
		mIsMaxDragging = false;
	}

	public void onStartTrackingTouchMin() {
		mIsMinDragging = true;
	}

	public void onStopTrackingTouchMin() {
		mIsMinDragging = false;
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	public void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public void trackTouchEvent(MotionEvent event) {
		final int maxx = getWidth();
		final int width = maxx - getPaddingLeft() - getPaddingRight();
		// Maps touch x to an upper-thumb progress, with touches in the padding clamped to the
		// ends. E.g. width 500, padding 16 and max 100: x 133 gives (133 - 16) / 468 = 0.25, so
		// progress 25; right-to-left gives 351 / 468 = 0.75, so progress 75.
		final int x = Math.round(event.getX());
		final int y = Math.round(event.getY());
		float scale;
		float progress = 0;
		final boolean isLayoutRtl = isRtl();
		if (isLayoutRtl) {
			if (x > maxx - getPaddingRight()) {
				scale = 0.0f;
			} else if (x < getPaddingLeft()) {
				scale = 1.0f;
			} else {
				scale = (float) (width - x + getPaddingLeft()) / (float) width;
			}
		} else {
			if (x < getPaddingLeft()) {
				scale = 0.0f;
			} else if (x > maxx - getPaddingRight()) {
				scale = 1.0f;
			} else {
				scale = (float) (x - getPaddingLeft()) / (float) width;
			}
		}
		progress += scale * getMax();

		setHotspot(x, y);

		setMaxProgressInternal(Math.round(progress));
	}

	@TargetApi(21)
	public void setHotspot(float x, float y) {
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			final Drawable bg = getBackground();
			if (bg != null) {
				bg.setHotspot(x, y);
			}
		}
	}

	/**
	 * @param progress the value to set the progress to
	 */
	public synchronized void setMaxProgressInternal(int progress) {
		// Clamps to [0, max] and skips unchanged values, so repeated moves over the same spot fire
		// no listener callback and cause no redraw.
		if (progress < 0) {
			progress = 0;
		} else if (progress > getMax()) {
			progress = getMax();
		}

		if (progress == getSecondaryProgress()) {
			// No change from current.
			return;
		}

		setSecondaryProgress(progress);
	}

	/**
	 * Check if layout direction is right to left.
	 */
	public boolean isRtl() {
		boolean isRtl = false;
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			// Direction comes from the resource configuration, not this view's resolved direction;
			// before API 17 the layout is always treated as left-to-right.
			isRtl = getResources().getConfiguration().getLayoutDirection() ==
					View.LAYOUT_DIRECTION_RTL;
		}
		return isRtl;
	}

	public interface OnStopChangingListener {
		/**
		 * Notification that the user has stopped changing the range.
		 *
		 * @param seekBar  The SeekBar that was changed
		 */
		void onStopChanging(SeekBar seekBar);
	}

	public interface OnRangeBarChangeListener {
		void onSecondaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
	}

	/**
	 * Each callback goes only to the non-null listener of its kind, so either half may be absent.
	 * A previous ChangeListener chained in as one half receives only that half's callbacks.
	 */
	public class ChangeListener implements OnSeekBarChangeListener, OnRangeBarChangeListener {
		final OnSeekBarChangeListener seekBarListener;
		final OnRangeBarChangeListener rangeBarListener;

		public ChangeListener(OnSeekBarChangeListener sl) {
			seekBarListener = sl;
			rangeBarListener = null;
		}

		public ChangeListener(OnRangeBarChangeListener rl) {
			seekBarListener = null;
			rangeBarListener = rl;
		}

		public ChangeListener(OnSeekBarChangeListener sl, OnRangeBarChangeListener rl) {
			seekBarListener = sl;
			rangeBarListener = rl;
		}

		public void onSecondaryProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (rangeBarListener != null) {
				rangeBarListener.onSecondaryProgressChanged(seekBar, progress, fromUser);
			}
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBarListener != null) {
				seekBarListener.onProgressChanged(seekBar, progress, fromUser);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			if (seekBarListener != null) {
				seekBarListener.onStartTrackingTouch(seekBar);
			}
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBarListener != null) {
				seekBarListener.onStopTrackingTouch(seekBar);
			}
		}
	}
}
