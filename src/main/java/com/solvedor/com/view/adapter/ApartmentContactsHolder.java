/*
 * Holds the views of one contact row, which has a normal contact layout and an undo layout for a
 * contact that is pending deletion. The contact area and the undo button both report clicks
 * through the shared ItemClickListener, passing the clicked view and the row's adapter position.
 * The listener tells the two apart by view id. The adapter sets isPendingDelete at bind time, and
 * that flag picks which layout the swipe callback moves.
 */
package com.solvedor.com.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.linkup.installer.fragment.MduItemDetailsFragment;
import com.solvedor.com.view.recyclerview.viewholder.SwipeableViewHolder;

public class ApartmentContactsHolder extends RecyclerView.ViewHolder implements SwipeableViewHolder {
    public TextView name;
    public TextView phone;
    public View contactContainer;
    public View progressIndicator;
    public View undoContainer;
    public TextView deletedName;
    public View undoData;
    public boolean isPendingDelete = false;

    public ApartmentContactsHolder(View itemView, final MduItemDetailsFragment.ItemClickListener listener){
        super(itemView);
        deletedName = itemView.findViewById(R.id.user_name_deleted);
        name = itemView.findViewById(R.id.user_name);
        phone = itemView.findViewById(R.id.user_phone_number);
        contactContainer = itemView.findViewById(R.id.contact_container);
        // getAdapterPosition is read when the click happens, not at construction, so the position
        // stays correct after rows above shift. It can be RecyclerView.NO_POSITION while the row
        // is being removed.
        contactContainer.setOnClickListener(view1 -> listener.onItemClick(contactContainer, getAdapterPosition()));
        undoContainer = itemView.findViewById(R.id.undo_container);
        undoData = itemView.findViewById(R.id.undo_data);
        Button button = itemView.findViewById(R.id.button_undo);
        button.setOnClickListener(view -> listener.onItemClick(button, getAdapterPosition()));
        progressIndicator = itemView.findViewById(R.id.progress_indicator);
    }

    @Override
    public View getSwipeableView() {
        if (isPendingDelete) {
            return undoContainer;
        }
        else {
            return contactContainer;
        }
    }
}
