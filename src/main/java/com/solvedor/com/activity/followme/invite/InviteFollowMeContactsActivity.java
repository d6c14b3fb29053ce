/*
 * Lets the user pick phone contacts to invite and returns them to the caller. The caller's phone
 * list arrives in onCreate. While binding rows, the adapter pre-checks and locks a contact whose
 * whitespace-stripped number is in that list, and each checkbox change writes the chosen flag back
 * onto the Contact model. onButtonClick then collects the chosen, unlocked contacts and returns
 * them as the result, so numbers already in the caller's list are never sent back.
 */
package com.solvedor.com.activity.followme.invite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseContactsActivity;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for contact selection based on locally stored device contact list.
 */

public class InviteFollowMeContactsActivity extends BaseContactsActivity {
    /**
     * Numbers passed in by the caller under "extra_phones"; null when the extra is absent, which
     * onBindViewHolder treats as nothing locked.
     */
    private List<String> mSessionPhones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionPhones = (List<String>) getIntent().getSerializableExtra("extra_phones");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        setToolbarTitle(getAppString("phone_contacts_title"));
        return result;
    }

    @Override
    protected void initAdapter() {
        mAdapter = new ContactsAdapter(this, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onButtonClick() {
        // A contact is returned only if it is non-null, chosen and not locked; locked rows are
        // checked and, through the checkbox listener, also marked chosen, so the isLocked test is
        // what keeps them out.
        ArrayList<Contact> chosenContacts = new ArrayList<>();
        int contactsSize = mAdapter.getContacts().size();
        for (int i = 0; i < contactsSize; ++i) {
            Contact contact = mAdapter.getContacts().get(i);
            if (contact != null && contact.isChosen() && !contact.isLocked()) {
                chosenContacts.add(contact);
            }
        }
        navigateBack(chosenContacts);
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    /**
     * Returns the selection under "extra_contacts" with RESULT_OK and closes; an empty selection
     * is still returned as RESULT_OK.
     */
    private void navigateBack(ArrayList<Contact> contacts) {
        Intent intent = new Intent();
        intent.putExtra("extra_contacts", contacts);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected class ContactsAdapter extends BaseContactsAdapter {
        public ContactsAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, Cursor cursor, Contact contact) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.name.setText(displayName);
            holder.phone.setText(phone);

            // The status text is localized from the contact's status key; a row with no contact or
            // no status hides the view instead of showing an empty line.
            String statusMessage = contact != null && contact.getStatus() != null ?
                    mLocalizedStrings.getMessage(contact.getStatus()) : "";
            holder.status.setText(statusMessage);
            holder.status.setVisibility(contact != null && contact.getStatus() != null ? View.VISIBLE : View.GONE);

            boolean isContactChosen = contact != null && contact.isChosen();
            // setChecked fires ViewHolder.onCheckedChanged when the state changes, so rebinding a
            // recycled row also rewrites the chosen flag of the contact at that position.
            holder.checkBox.setChecked(isContactChosen);

            // Only the row's number has its spaces stripped, e.g. a shown "+1 555 0100" matches a
            // session entry "+15550100" but not an entry stored as "+1 555 0100".
            if (mSessionPhones != null && mSessionPhones.contains(phone.replaceAll("\\s+", ""))) {
                holder.lock.setVisibility(View.VISIBLE);
                // Forcing the box on also marks the contact chosen through the listener; the
                // locked flag is set or cleared on every bind, so it follows the current session
                // list.
                holder.checkBox.setChecked(true);
                if(contact != null){
                    contact.setLocked(true);
                }
            } else {
                holder.lock.setVisibility(View.GONE);
                if(contact != null) {
                    contact.setLocked(false);
                }
            }

            AvatarUtils.displayAvatar(contact != null && contact.hasAvatar(), avatar, holder.avatar, displayName.trim());

            // Rows without a Contact cannot be toggled by the user.
            holder.checkBox.setEnabled(contact != null);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_invite_follow_me_contact, parent, false);
            return new ViewHolder(itemView);
        }
    }

    /**
     * Holds one row's views and is its own checkbox listener, registered once in the constructor
     * so it stays attached across rebinds.
     */
    protected class ViewHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {
        private ImageView avatar;
        private TextView name;
        private TextView phone;
        private TextView status;
        private CheckBox checkBox;
        private View lock;

        public ViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.item_invite_follow_me_contact_iv_avatar);
            this.name = itemView.findViewById(R.id.item_invite_follow_me_contact_tv_name);
            this.phone = itemView.findViewById(R.id.item_invite_follow_me_contact_tv_phone);
            this.status = itemView.findViewById(R.id.item_invite_follow_me_contact_tv_status);
            this.checkBox = itemView.findViewById(R.id.item_invite_follow_me_contact_check_box);
            this.lock = itemView.findViewById(R.id.item_invite_follow_me_contact_rl_lock);
            this.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public int getSftyIconId() {
            return R.id.item_invite_follow_me_contact_iv_sfty;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Finds the contact at the holder's current position and stores the new state on it; a
            // null contact there is ignored.
            Contact contact = mAdapter.getContacts().get(getPosition());
            if (contact != null) {
                contact.setChosen(isChecked);
            }
        }
    }
}
