/*
 * Lets rows whose holders are SwipeableViewHolder be swiped horizontally, never dragged, and hands
 * each completed swipe to an ItemSwipeListener. Selection, drawing and clearing go to the holder's
 * swipeable sub-view through the default UI util, so only that view moves while the rest of the
 * row stays in place. Other holders get no movement flags and the superclass behavior.
 */
package com.solvedor.com.view.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.solvedor.com.view.recyclerview.viewholder.SwipeableViewHolder;

public class HomeContactCallback extends ItemTouchHelper.Callback {

	/**
	 * Both absolute and start/end flags, so swipes work in left-to-right and right-to-left
	 * layouts.
	 */
	private final int swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.START | ItemTouchHelper.END;
	private ItemSwipeListener listener;

	public HomeContactCallback(ItemSwipeListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof SwipeableViewHolder) {
			// No drag directions, only swipes.
			return makeMovementFlags(0, swipeDirs);
		} else {
			// Zero flags disable every gesture for this row.
			return 0;
		}
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Never reorders; drag is already off through the flags.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		if (listener != null) {
			// direction is one of the swipe flags the user completed.
			listener.onItemSwiped(viewHolder, direction);
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		if (viewHolder instanceof SwipeableViewHolder) {
			// Resets only the sub-view's offset once the swipe ends or is cancelled.
			getDefaultUIUtil().clearView(((SwipeableViewHolder) viewHolder).getSwipeableView());
		} else {
			super.clearView(recyclerView, viewHolder);
		}
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// ItemTouchHelper passes a null holder when selection ends, which falls to the superclass.
		if (viewHolder != null && viewHolder instanceof SwipeableViewHolder) {
			getDefaultUIUtil().onSelected(((SwipeableViewHolder) viewHolder).getSwipeableView());
		} else {
			super.onSelectedChanged(viewHolder, actionState);
		}
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
	                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (viewHolder instanceof SwipeableViewHolder) {
			// Moves just the sub-view by dX and dY.
			getDefaultUIUtil().onDraw(c, recyclerView, ((SwipeableViewHolder) viewHolder).getSwipeableView(), dX, dY,
					actionState, isCurrentlyActive);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}

	@Override
	public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
	                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
		if (viewHolder instanceof SwipeableViewHolder) {
			// Same routing for drawing above the items.
			getDefaultUIUtil().onDrawOver(c, recyclerView, ((SwipeableViewHolder) viewHolder).getSwipeableView(), dX, dY,
					actionState, isCurrentlyActive);
		} else {
			super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}
	}
}
