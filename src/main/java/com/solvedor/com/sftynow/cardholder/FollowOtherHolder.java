/*
 * Binds a card inviting the user to follow another person, showing that contact's avatar and a
 * localized description with their name. onBindToAdapter fills in the text and avatar from the
 * item. It also wires Accept and Ignore to the handler from setFollowOtherHandler, and each click
 * passes the item's follow-me id.
 */
package com.solvedor.com.sftynow.cardholder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.sftynow.SftyNowFollowOtherHandler;
import com.solvedor.com.sftynow.cards.SftyNowCardFollowOther;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.RoundedImageView;

public class FollowOtherHolder extends SftyNowCardHolder<SftyNowCardFollowOther> {

    public RoundedImageView avatar;
    /**
     * Placeholder in the localized invite text; for example "__FULLNAME__ wants you to follow"
     * becomes the contact's full name followed by " wants you to follow".
     */
    private final String contactNameTemplate = "__FULLNAME__";
    private AppCompatButtonCustom buttonAccept;
    private AppCompatButtonCustom buttonIgnore;
    public AppCompatTextView description;

    private SftyNowFollowOtherHandler followOtherHandler;

    public FollowOtherHolder(View itemView, LocalizedStringDao appStrings) {
        super(itemView, appStrings);
        avatar = itemView.findViewById(R.id.contact_avatar);
        buttonAccept = itemView.findViewById(R.id.button_accept);
        buttonIgnore = itemView.findViewById(R.id.button_ignore);
        description = itemView.findViewById(R.id.description);
    }

    @Override
    public void onBindToAdapter(SftyNowCardFollowOther item, int position) {
        if (position != RecyclerView.NO_POSITION) {
            String description = getAppString("appcard_follow_me_invite_description").replace(contactNameTemplate, item.getContactFullName());
            this.description.setText(description);
            // Each listener keeps the item bound now but reads the handler on click, so the
            // handler can be set after binding.
            buttonAccept.setOnClickListener(v -> {
                if (followOtherHandler != null) followOtherHandler.onAcceptClick(item.getFollowMeId());
            });
            buttonIgnore.setOnClickListener(v -> {
                if (followOtherHandler != null) followOtherHandler.onIgnoreClick(item.getFollowMeId());
            });
            AvatarUtils.displayAvatar(item.hasAvatar(),item.getContactAvatarUrl(),avatar,item.getContactFullName());
        }
    }

    public void setFollowOtherHandler(SftyNowFollowOtherHandler followOtherHandler) {
        this.followOtherHandler = followOtherHandler;
    }

}
