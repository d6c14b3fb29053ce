/*
 * Binds a list of Item objects to RecyclerView rows that show each title, highlights the row whose
 * id matches the current selection, and turns touches into selection and confirmation. A touch
 * that ends on a row makes that row's item the selection, informs the
 * AdapterSelectionChangeListener and rebinds all rows to move the highlight. A double tap then
 * passes the selection to the AdapterConfirmListener. Items are compared by getId(), not by
 * equality, and one GestureDetector is kept per id across rebinds.
 */
package com.solvedor.com.dialog;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;

import java.util.List;

public class ListSelectionAdapter<T extends ListSelectionAdapter.Item> extends RecyclerView.Adapter<ListSelectionAdapter<T>.ViewHolder> {

    private AdapterConfirmListener<T> listener;
    private AdapterSelectionChangeListener<T> selectionChangeListener;
    private List<T> items;
    /**
     * Current selection, starting as the constructor's selectedObject. While it is null, rows are
     * bound without selection styling.
     */
    private T selectedItem;
    /**
     * Index of the selected row. It stays 0 when no item matches the initial selection or none was
     * given.
     */
    private int selectedPosition;
    /**
     * GestureDetectors keyed by item id, so a row's detector, with its double-tap tracking,
     * survives rebinding.
     */
    private SparseArray<GestureDetector> gestureDetectors;

    public ListSelectionAdapter(AdapterConfirmListener<T> listener,
                                T selectedObject,
                                List<T> items) {
        this.gestureDetectors = new SparseArray<>(0);

        this.listener = listener;
        this.items = items;
        this.selectedItem = selectedObject;

        // Finds the first item with the same id as the preselected one. Example: ids 5, 8 and 9
        // with a selection whose id is 8 give selectedPosition 1.
        if (this.selectedItem != null && items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (items.get(i).getId() == selectedItem.getId()) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_fragment_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListSelectionAdapter<T>.ViewHolder holder, int position) {
        holder.item = items.get(position);
        holder.countryTextView.setText(holder.item.getTitle());

        // Each row is set either to the bold, highlighted look or to the plain one, so a recycled
        // view does not keep an old highlight.
        if (selectedItem != null) {
            selectingChild(holder, holder.item.getId() == selectedItem.getId());
        }

        // Reuses the detector stored for this id, or creates and stores one; items that share an
        // id share a detector.
        holder.gestureDetector = gestureDetectors.get(holder.item.getId());
        if (holder.gestureDetector == null) {
            holder.gestureDetector = new GestureDetector(holder.itemView.getContext(), new GestureListener());
            gestureDetectors.put(holder.item.getId(), holder.gestureDetector);
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The selection changes on every finger lift, including the first tap of a double
                // tap, so by the time onDoubleTap fires, selectedItem already holds the tapped
                // row.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //perform the UP action here
                    selectedItem = holder.item;

                    selectedPosition = holder.getAdapterPosition();

                    if (selectionChangeListener != null)
                        selectionChangeListener.onSelectionChanged(selectedItem);

                    // Rebinds every row so the old selection loses its styling and the new one
                    // gains it.
                    notifyDataSetChanged();
                }
                // Every event, not just ACTION_UP, goes to the detector, which needs the full
                // sequence to recognise a double tap. Returning true keeps the row receiving the
                // rest of the gesture.
                holder.gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView countryTextView;
        T item;
        GestureDetector gestureDetector;

        public ViewHolder(View view) {
            super(view);
            countryTextView = view.findViewById(R.id.dialog_fragment_country_name);
        }
    }


    /**
     * Its return values are ignored, because the touch listener always returns true itself.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Rebinds the rows, then confirms the item chosen by the preceding finger lift.
            notifyDataSetChanged();

            if (listener != null)
                listener.onConfirmed(selectedItem);

            return false;
        }
    }

    /**
     * Applies the selected look (bold, darker text, notification background) or the plain look
     * (normal weight, lighter text).
     */
    private void selectingChild(ListSelectionAdapter<T>.ViewHolder holder, boolean selecting) {
        if (selecting) {
            holder.countryTextView.setTypeface(null, Typeface.BOLD);
            holder.countryTextView.setTextColor(SftyApplication.getResColor(R.color.new_linkup_black_transparent_87));
            holder.itemView.setBackgroundColor(SftyApplication.getResColor(R.color.new_notification_background));
        } else {
            holder.countryTextView.setTypeface(null, Typeface.NORMAL);
            holder.countryTextView.setTextColor(SftyApplication.getResColor(R.color.new_linkup_black_transparent_55));
            holder.itemView.setBackgroundResource(SftyApplication.getResColor(R.color.transparent));
        }
    }

    public void setAdapterSelectionChangeListener(AdapterSelectionChangeListener<T> selectionChangeListener) {
        this.selectionChangeListener = selectionChangeListener;
    }

    /**
     * getId() is both the key for matching the selection and the key for the gesture detector
     * cache.
     */
    public interface Item {
        String getTitle();

        int getId();
    }

    /**
     * Position found in the constructor or set by the latest tap; the dialog fragment scrolls to
     * it.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
