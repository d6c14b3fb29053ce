/*
 * Decorates a RecyclerView whose adapter reports view types: it draws a divider under each contact
 * item and spaces out the other items. getItemOffsets reserves room for each item, and onDraw
 * paints into that room. Contact items get exactly the divider's height below them, and the
 * divider is drawn there. Other items get a fixed bottom gap, plus a top gap only when they come
 * first or follow a contact. The divider comes from the theme at construction and can be replaced
 * with setDrawable.
 */
package com.solvedor.com.linkup.installer.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.view.adapter.ApartmentDetailsAdapter;

/**
 * Draws a divider under contact items and adds spacing around the other items.
 */
public class ApartmentDetailsItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Holds a single theme attribute; the drawable at index 0 of the styled array becomes the
     * divider.
     */
    private static final int[] ATTRS = {16843284};
    private static final String TAG = "DividerItem";
    private final Rect mBounds = new Rect();
    private Drawable mDivider;

    public ApartmentDetailsItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.mDivider = a.getDrawable(0);
        // A missing drawable is only logged. onDraw then draws nothing, and contact items get no
        // bottom offset.
        if (this.mDivider == null) {
            Log.w(TAG, "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        a.recycle();
    }

    /**
     * The new drawable drives both drawing and the bottom offset of contact items. A null argument
     * throws IllegalArgumentException despite the annotation.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        this.mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached, or while no divider is set.
        if (parent.getLayoutManager() == null || this.mDivider == null) {
            return;
        }
        drawDivider(c, parent);
    }

    private void drawDivider(Canvas c, RecyclerView parent) {
        int right;
        int left;
        // The canvas state is saved so that restore at the end undoes the clip applied below.
        c.save();
        // With clip-to-padding on, dividers span only the padded width and are clipped to the
        // padded area; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (shouldDraw(parent, child)) {
                // mBounds is reused for every child rather than allocated per draw. It receives
                // the child's bounds including decoration offsets and margins.
                parent.getDecoratedBoundsWithMargins(child, this.mBounds);
                // Adding the translation keeps the divider attached to a child that is animating.
                // Example: bounds bottom 300, translationY 12.4 and divider height 2 give a
                // divider from 310 to 312.
                int bottom = this.mBounds.bottom + Math.round(child.getTranslationY());
                int top = bottom - this.mDivider.getIntrinsicHeight();
                this.mDivider.setBounds(left, top, right, bottom);
                this.mDivider.draw(c);
            }
        }
        c.restore();
    }

    private boolean shouldDraw(RecyclerView parent, View child) {
        return getItemType(parent, getPosition(parent, child)) == ApartmentDetailsAdapter.ITEM_TYPE_CONTACT;
    }

    private int getPosition(RecyclerView parent, View child) {
        return parent.getChildAdapterPosition(child);
    }

    private int getItemType(RecyclerView parent, View child) {
        return getItemType(parent, getPosition(parent, child));
    }

    private int getItemType(RecyclerView parent, int child) {
        // Requires an adapter to be set; the type is the adapter's view type at that adapter
        // position.
        return parent.getAdapter().getItemViewType(child);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are computed for every child, whereas onDraw paints only under contact items.
        int bottomOffset = calculateBottomOffset(view, parent);
        outRect.set(0, calculateTopOffset(view, parent), 0, bottomOffset);
    }

    private int calculateTopOffset(View view, RecyclerView parent) {
        int position = getPosition(parent, view);
        int typeItem = getItemType(parent, position);
        if (typeItem == ApartmentDetailsAdapter.ITEM_TYPE_CONTACT) {
            return 0;
        }
        // The first item, or one right after a contact item, gets extra top spacing. Other
        // non-contact items get none.
        if (position == 0 || getItemType(parent, position - 1) == ApartmentDetailsAdapter.ITEM_TYPE_CONTACT) {
            // Example: the items device, contact, device give the first and third items this top
            // gap and the contact none.
            return parent.getResources().getDimensionPixelSize(R.dimen.horizontal_offset_before_device_card);
        }
        return 0;
    }

    private int calculateBottomOffset(View view, RecyclerView parent) {
        // Contact items reserve exactly the divider's height below them, which is where drawDivider
        // paints it.
        if (getItemType(parent, view) == ApartmentDetailsAdapter.ITEM_TYPE_CONTACT) {
            Drawable drawable = this.mDivider;
            return drawable == null ? 0 : drawable.getIntrinsicHeight();
        }
        // Non-contact items always get this bottom gap, whatever item follows them.
        return parent.getResources().getDimensionPixelSize(R.dimen.device_card_inner_horizontal_offset);
    }
}
