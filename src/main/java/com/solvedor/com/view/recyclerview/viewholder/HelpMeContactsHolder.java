/*
 * Binds a contact row in the contacts list by showing only the contact's avatar, taken from the
 * item's IContactsListItem payload.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.interfaces.IContactsListItem;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

public class HelpMeContactsHolder extends BaseViewHolder<ContactsListItem> {

    private final RoundedImageView ivAvatar;

    public HelpMeContactsHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.avatar);
    }

    @Override
    public void onBind(ContactsListItem item) {
        // The payload is cast without a check, so only Contact items may be bound here; a header's
        // Pair or an add entry's String fails the cast.
        IContactsListItem contact = (IContactsListItem) item.getItem();
        AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), ivAvatar, contact.getFullName());
    }

}
