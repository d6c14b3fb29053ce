/*
 * Shows contacts in the other-followers cell. Binding and the single view type come from
 * SingleTypeDelegate, so this class only inflates the layout and creates the holder.
 */
package com.solvedor.com.view.recyclerview.adapter.delegate;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.models.Contact;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;
import com.solvedor.com.view.recyclerview.viewholder.OtherFollowerHolder;

public class OtherFollowersDelegate extends SingleTypeDelegate<Contact> {

    @NonNull
    @Override
    public BaseViewHolder<SingleTypeItem<Contact>> onCreateViewHolder(@NonNull ViewGroup parent) {
        // The holder receives its item later, through the base onBindViewHolder.
        return new OtherFollowerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_follow_other_followers, parent, false));
    }
}
