/*
 * Configures ItemTouchHelper for a list whose items of view type 0 can be dragged in four
 * directions. Swiping and long-press dragging are off, so a drag starts only through
 * ItemTouchHelper.startDrag. Each move is handed to the adapter listener, whose answer decides
 * whether it took place. While a drag is active the view is raised by dragElevation; a view tag
 * marks that this was done, so it happens once per drag, and clearView removes the tag.
 */
package com.solvedor.com.home;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.home.listeners.ItemTouchHelperListener;

public class EmergencyContactTouchCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperListener adapter;
    /**
     * Value passed straight to ViewCompat.setElevation, which takes pixels, so it is not scaled by
     * screen density.
     */
    private float dragElevation = 18f;

    public EmergencyContactTouchCallback(ItemTouchHelperListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only view type 0 gets drag flags and no swipe flags. Any other type returns 0, so it
        // cannot be picked up.
        if (viewHolder.getItemViewType() == 0) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);
        } else return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning true lets ItemTouchHelper treat the move as done and continue from the target
        // position.
        return adapter.onItemMove(viewHolder, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {
        // Auto-scroll moves a fixed 10 px per call toward the overflow side, whatever the distance
        // or time. For example, -37 becomes -10 and 0 becomes 0, which stops scrolling.
        return (int) (10 * Math.signum(viewSizeOutOfBounds));
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Clearing the tag lets the next drag of this recycled view raise its elevation again.
        viewHolder.itemView.setTag(R.id.new_drag_elevation, null);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super runs first so the default drag translation is applied. Elevation is set only while
        // the finger is down and only if the tag is still empty.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (isCurrentlyActive) {
            final View view = viewHolder.itemView;
            if (view.getTag(R.id.new_drag_elevation) == null) {
                ViewCompat.setElevation(view, dragElevation);
                view.setTag(R.id.new_drag_elevation, dragElevation);
            }
        }
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A drop is refused onto the item's own position, onto position 0 so the first row stays
        // in place, and onto items of view type -1.
        int fromPos = current.getAdapterPosition();
        int toPos = target.getAdapterPosition();
        if (fromPos == toPos) {
            return false;
        }

        if (toPos == 0) {
            return false;
        }

        if (-1 == target.getItemViewType()) {
            return false;
        }
        return super.canDropOver(recyclerView, current, target);
    }

}
