package com.solvedor.com.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.com.models.interfaces.TextDialog;

import java.util.Collections;
import java.util.List;

/**
 * Shows one text label per TextDialog item, using the layout and label view id given by the
 * caller.
 */
public class LabelWithIdAdapter<TD extends TextDialog> extends RecyclerView.Adapter<LabelWithIdAdapter<TD>.LabelHolder> {

    private OnItemClickListener<TD> mItemClickListener;
    private List<TD> mLabels;
    private int mLabelViewID;
    private int mLayoutResId;

    public LabelWithIdAdapter(List<TD> labels, int layoutResId, int labelViewId) {
        if (labels == null) {
            // A null list becomes an immutable empty list, so the adapter shows zero rows instead
            // of failing.
            mLabels = Collections.emptyList();
        } else {
            mLabels = labels;
        }

        mLayoutResId = layoutResId;
        mLabelViewID = labelViewId;
    }

    @Override
    @NonNull
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return new LabelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position) {
        holder.label.setText(mLabels.get(position).getText());
        // The id is cut to int and then held as long. The click callback reports this value, not
        // the raw id.
        holder.itemId = mLabels.get(position).getId().intValue();
    }

    @Override
    public int getItemCount() {
        return mLabels.size();
    }

    @Override
    public long getItemId(int position) {
        return mLabels.get(position).getId().intValue();
    }

    /**
     * Sets {@link OnItemClickListener}
     *
     * @param listener for setting (if null then removes the listener)
     */
    public void setOnItemClickListener(OnItemClickListener<TD> listener) {
        mItemClickListener = listener;
    }

    /**
     * @param labels collection
     */
    public void setLabels(List<TD> labels) {
        // No change notification is sent here, so the caller refreshes the view after swapping
        // lists.
        mLabels = labels;
    }

    /**
     * Interface for listening to item clicks {@link OnItemClickListener#onItemClick(long, TextDialog)}
     */
    public interface OnItemClickListener<TD extends TextDialog> {
        void onItemClick(long id, TD dialog);
    }

    public class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView label;
        private long itemId;

        LabelHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain a TextView with the id passed to the constructor.
            label = itemView.findViewById(mLabelViewID);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the item matches the row's current place.
            // Clicks are ignored while no listener is set, or while the row has no position.
            if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(itemId, mLabels.get(getAdapterPosition()));
            }
        }
    }
}
