/*
 * Binds a follow-me invitation row by showing the avatar of the contact behind the invitation. The
 * contact is reached from the wrapped FollowMe through its user.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.SingleTypeItem;

public class FollowMeInvitationHolder extends BaseViewHolder<SingleTypeItem<FollowMe>> {
    public RoundedImageView ivAvatar;

    public FollowMeInvitationHolder(View itemView) {
        super(itemView);
        ivAvatar = itemView.findViewById(R.id.contact_avatar);
    }

    @Override
    public void onBind(SingleTypeItem<FollowMe> item) {
        // Calls getUser and getContact in a chain with no null checks, so the item, its user and
        // the contact must all be present.
        Contact contact = item.getItem().getUser().getContact();

        boolean hasAvatar = contact.hasAvatar();
        String avatarUrl = contact.getAvatarUrl();
        String fullName = contact.fullName();
        // Only the avatar is drawn, and no name text is set on this row.
        AvatarUtils.displayAvatar(hasAvatar, avatarUrl, ivAvatar, fullName);
    }
}
