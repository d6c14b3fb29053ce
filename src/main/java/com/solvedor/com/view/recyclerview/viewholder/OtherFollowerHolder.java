/*
 * Binds a follower row from a wrapped Contact, showing the contact's avatar and full name.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

public class OtherFollowerHolder extends BaseViewHolder<SingleTypeItem<Contact>> {
    public RoundedImageView ivAvatar;
    public TextView tvFullName;

    public OtherFollowerHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.contact_avatar);
        tvFullName = itemView.findViewById(R.id.contact_full_name);
    }

    @Override
    public void onBind(SingleTypeItem<Contact> item) {
        // The wrapped Contact is used without a null check, so the item must hold one.
        Contact contact = item.getItem();

        // The name is read once and used for both AvatarUtils and the name label, so the two
        // always agree.
        String fullName = contact.fullName();
        AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), ivAvatar, fullName);
        tvFullName.setText(fullName);
    }
}
