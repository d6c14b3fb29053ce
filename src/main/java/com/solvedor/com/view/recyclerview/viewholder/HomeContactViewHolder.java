/*
 * Binds a contact row with its avatar, full name and phone number, taken from a Contact item's
 * IContactsListItem payload. Through SwipeableViewHolder it also exposes an inner container as the
 * row's swipeable part. The selection checkbox is public and is not touched during binding.
 */
package com.solvedor.com.view.recyclerview.viewholder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.interfaces.IContactsListItem;
import com.solvedor.com.view.RoundedImageView;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

public class HomeContactViewHolder extends BaseViewHolder<ContactsListItem> implements SwipeableViewHolder {

    /**
     * onBind never changes this checkbox, so a recycled row keeps whatever checked state it had
     * until code outside this holder resets it.
     */
    public AppCompatCheckBox cbSelected;
    private RoundedImageView imageView;
    private AppCompatTextView tvFullName;
    private AppCompatTextView tvPhoneNumber;
    private FrameLayout flSwipeableContainer;

    public HomeContactViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.iv_avatar);
        cbSelected = itemView.findViewById(R.id.cb_selected);
        flSwipeableContainer = itemView.findViewById(R.id.fl_swipeable_container);
        tvFullName = itemView.findViewById(R.id.tv_full_name);
        tvPhoneNumber = itemView.findViewById(R.id.tv_phone_number);
    }

    @Override
    public void onBind(ContactsListItem item) {
        // Only ContactsListItem.Contact items may be bound; other kinds fail the cast.
        IContactsListItem contact = ((ContactsListItem.Contact) item).getItem();

        boolean hasAvatar = contact.hasAvatar();
        String avatarUrl = contact.getAvatarUrl();
        // The same name string feeds both the avatar call and the name text.
        String fullName = contact.getFullName();

        AvatarUtils.displayAvatar(hasAvatar, avatarUrl, imageView, fullName);

        tvFullName.setText(fullName);
        tvPhoneNumber.setText(contact.getPhone());
    }

    /**
     * Returns the inner container instead of itemView, so only that part is exposed as swipeable.
     */
    @Override
    public View getSwipeableView() {
        return flSwipeableContainer;
    }
}
