/*
 * Drives swipe gestures for the apartment contact list: contact rows can be swiped horizontally
 * but never dragged, and every other row gets no movement. A finished swipe goes to the
 * ItemSwipeListener passed to the constructor, which decides what the swipe means. For rows that
 * implement SwipeableViewHolder, the select, draw, draw-over and clear steps act only on the view
 * returned by getSwipeableView, so only that inner view slides and the rest of the row stays put.
 * Other rows fall back to the default whole-row handling.
 */
package com.solvedor.com.view.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.solvedor.com.view.recyclerview.ItemSwipeListener;
import com.solvedor.com.view.recyclerview.viewholder.SwipeableViewHolder;

public class ApartmentContactCallback extends ItemTouchHelper.Callback {

    /**
     * START and END are the layout-relative forms of LEFT and RIGHT, so setting all four allows a
     * swipe either way in both left-to-right and right-to-left layouts.
     */
    private final int swipeDirs = ItemTouchHelper.START | ItemTouchHelper.END
            | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;

    private ItemSwipeListener listener;

    public ApartmentContactCallback(ItemSwipeListener itemSwipeListener) {
        listener = itemSwipeListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only contact rows can be swiped, and the zero drag flags turn dragging off. Returning
        // zero for any other row, such as a device row, turns off both drag and swipe.
        if (viewHolder instanceof ApartmentContactsHolder) {
            return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, swipeDirs);
        } else {
            return ItemTouchHelper.ACTION_STATE_IDLE;
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
              RecyclerView.ViewHolder viewHolder,
              RecyclerView.ViewHolder target) {
        // Rows are never reordered, so a move is never accepted.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onItemSwiped(viewHolder, direction);
        }
    }

    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // Only the swipeable view is reset here, because that is the view onChildDraw below
        // translated.
        if (viewHolder instanceof  SwipeableViewHolder) {
            getDefaultUIUtil().clearView(((SwipeableViewHolder)viewHolder).getSwipeableView());
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null && viewHolder instanceof SwipeableViewHolder) {
            final View foregroundView = ((SwipeableViewHolder)viewHolder).getSwipeableView();
            getDefaultUIUtil().onSelected(foregroundView);
        } else {
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SwipeableViewHolder) {
            final View foregroundView = ((SwipeableViewHolder)viewHolder).getSwipeableView();
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SwipeableViewHolder) {
            final View foregroundView = ((SwipeableViewHolder)viewHolder).getSwipeableView();
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}
