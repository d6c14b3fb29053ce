/*
 * Holder for the add entry in the contacts list: it never reads the bound item and always shows
 * the add-circle drawable.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

public class HelpMeAddContactsHolder extends BaseViewHolder<ContactsListItem> {

    private final RoundedImageView ivAvatar;

    public HelpMeAddContactsHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.avatar);
    }

    /**
     * Any ContactsListItem binds the same way, because the item is not dereferenced.
     */
    @Override
    public void onBind(ContactsListItem item) {
        ivAvatar.setImageResource(R.drawable.ic_add_circle);
    }

}
