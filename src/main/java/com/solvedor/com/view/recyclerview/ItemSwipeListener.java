package com.solvedor.com.view.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Interface used to detect swipe events from Android's {@link RecyclerView} and {@link android.support.v7.widget.helper.ItemTouchHelper}.
 * <p/>
 * You can use this instance to create actions for left and right swipes.
 */

public interface ItemSwipeListener {

    /**
     * swipeDirection is an ItemTouchHelper direction constant such as LEFT, RIGHT, START or END.
     */
    void onItemSwiped(RecyclerView.ViewHolder holder, int swipeDirection);

}
