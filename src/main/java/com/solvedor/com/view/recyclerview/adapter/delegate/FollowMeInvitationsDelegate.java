/*
 * Shows follow-me invitations as avatar cells and reports taps to a listener. SingleTypeDelegate
 * does the binding and fixes the shared single view type. This class adds a click listener at bind
 * time and removes it on recycle.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.FollowMeInvitationHolder;

import java.util.List;

public class FollowMeInvitationsDelegate extends SingleTypeDelegate<FollowMe> implements AdapterDelegateRecyclable<SingleTypeItem<FollowMe>> {

    private final OnItemClickListener<SingleTypeItem<FollowMe>> listener;

    public FollowMeInvitationsDelegate(OnItemClickListener<SingleTypeItem<FollowMe>> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder<SingleTypeItem<FollowMe>> onCreateViewHolder(@NonNull ViewGroup parent) {
        return new FollowMeInvitationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_me_invitation_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SingleTypeItem<FollowMe>> holder, List<SingleTypeItem<FollowMe>> items, int position) {
        // The base binding passes the item to the holder first; the click listener is added after.
        super.onBindViewHolder(holder, items, position);

        final SingleTypeItem<FollowMe> item = items.get(position);
        // The item is captured at bind time, while the position is read at click time, so a row
        // that has shifted reports its current position with the bound item.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<SingleTypeItem<FollowMe>> holder) {
        // Clears the lambda so a recycled view keeps no reference to the old item.
        holder.itemView.setOnClickListener(null);
    }
}
