/*
 * Binds one phone contact row in a contact list. The constructor finds the avatar and name views
 * once, and each bind copies the contact's display name into the text view and hands the avatar
 * URI and name to AvatarUtils to draw the avatar.
 */
package com.solvedor.com.home.adapters.holders;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.viewholder.BaseViewHolder;

public class PhoneContactHolder extends BaseViewHolder<PhoneContactItem> {

    protected RoundedImageView ivAvatar;
    protected AppCompatTextView tvFullName;

    public PhoneContactHolder(View itemView) {
        super(itemView);

        ivAvatar = itemView.findViewById(R.id.cell_avatar);
        tvFullName = itemView.findViewById(R.id.cell_text_name);
    }

    @Override
    public void onBind(PhoneContactItem item) {
        PhoneContact phoneContact = item.getItem();
        String fullName = phoneContact.getDisplayName();
        String avatarUri = phoneContact.getAvatarUri();
        tvFullName.setText(fullName);
        // The name is trimmed only for the avatar call, while the text view shows it as stored; a
        // null display name fails here with NullPointerException from trim().
        AvatarUtils.displayAvatar(avatarUri, ivAvatar, fullName.trim());
    }

}
