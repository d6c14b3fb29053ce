/*
 * Lets a view holder say which of its views is the one that swipes.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.view.View;

public interface SwipeableViewHolder {

    View getSwipeableView();

}
