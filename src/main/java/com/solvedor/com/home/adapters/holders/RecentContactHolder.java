/*
 * Binds one recent contact row, showing the contact's full name and an avatar. AvatarUtils gets
 * whether the contact has an avatar, its URL and the name to pick what to draw.
 */
package com.solvedor.com.home.adapters.holders;

import android.view.View;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

public class RecentContactHolder extends BaseViewHolder<SingleTypeItem<Contact>> {

    public TextView tvFullName;
    public RoundedImageView ivAvatar;

    public RecentContactHolder(View itemView) {
        super(itemView);

        ivAvatar = itemView.findViewById(R.id.contact_avatar);
        tvFullName = itemView.findViewById(R.id.contact_full_name);
    }

    @Override
    public void onBind(SingleTypeItem<Contact> item) {
        Contact contact = item.getItem();
        String fullName = contact.fullName();
        // This AvatarUtils overload takes the hasAvatar flag with the URL, and the name is passed
        // untrimmed, unlike the phone-contact holder, which passes a URI and a trimmed name.
        AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(), ivAvatar, fullName);
        tvFullName.setText(fullName);
    }
}
