/*
 * Lists the device's phone contacts and starts the flows for adding a trustee. Tapping a row
 * passes that row's number, name and thumbnail URI to InviteTrusteeActivity. The add-new action
 * opens NewTrusteeActivity for a result; the Trustee it returns is then passed to
 * TrusteePermissionsActivity, also for a result. onActivityResult links these steps by request
 * code. ContactsAdapter binds each row from the cursor data, plus an optional synced Contact
 * record that can supply a status and a better avatar.
 */
package com.solvedor.com.activity.network;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.com.IntentConstants;
import com.solvedor.com.R;
import com.solvedor.com.activity.BaseContactsActivity;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Trustee;

public class ContactsActivity extends BaseContactsActivity {
    /**
     * Key under which NewTrusteeActivity returns the created Trustee as a serializable extra.
     */
    public static final String EXTRA_TRUSTEE = "extra_trustee";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_NEW_TRUSTEE is the request code used for NewTrusteeActivity and
        // REQUEST_CODE_JUST_CREATED_TRUSTEE the one for TrusteePermissionsActivity. When the
        // permissions screen ends with RESULT_OK, this list closes as well.
        switch (requestCode) {
            case IntentConstants.REQUEST_CODE_JUST_CREATED_TRUSTEE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case IntentConstants.REQUEST_CODE_NEW_TRUSTEE:
                // Without the data check, a RESULT_OK that carries no intent would fail when the
                // trustee is read.
                if (resultCode == RESULT_OK && data != null) {
                    Trustee trustee = (Trustee) data.getSerializableExtra(EXTRA_TRUSTEE);

                    navigateToTrusteePermissionsActivity(trustee);
                }
                break;
        }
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
    protected int getLayoutType() {
        return 1;
    }

    @Override
    protected void onAddNewClick() {
        Intent newTrusteeIntent = new Intent(ContactsActivity.this, NewTrusteeActivity.class);
        startActivityForResult(newTrusteeIntent, IntentConstants.REQUEST_CODE_NEW_TRUSTEE);
    }

    @Override
    protected void onItemClick(int position) {
        // values holds the number, display name and thumbnail URI, in the order getContactInfo
        // fills them. The same position indexes both the cursor row and the getContacts() list.
        String[] values = ((ContactsAdapter) mAdapter).getContactInfo(position);
        Contact contact = mAdapter.getContacts().get(position);

        Intent newTrusteeIntent = new Intent(ContactsActivity.this, InviteTrusteeActivity.class);
        newTrusteeIntent.putExtra(InviteTrusteeActivity.EXTRA_PHONE_NUMBER, values[0]);
        newTrusteeIntent.putExtra(InviteTrusteeActivity.EXTRA_DISPLAY_NAME, values[1]);
        newTrusteeIntent.putExtra(InviteTrusteeActivity.EXTRA_AVATAR, values[2]);
        // The registered user id is added only when the synced record has one.
        // InviteTrusteeActivity then reads -1 when it is absent, and that value is what allows it
        // to offer the SMS invite.
        if (contact != null && contact.getRegisteredUserId() != null) {
            newTrusteeIntent.putExtra(InviteTrusteeActivity.EXTRA_REGISTERED_USER_ID, contact.getRegisteredUserId());
        }
        startActivity(newTrusteeIntent);
    }

    /**
     * Start new activity for add permissions
     *
     * @param trustee Created trustee
     */
    private void navigateToTrusteePermissionsActivity(Trustee trustee) {

        Intent intent = new Intent(this, TrusteePermissionsActivity.class);

        // The new trustee's id, display name and phone are passed under plain string keys.
        intent.putExtra("extra_trustee_id", trustee.getId());
        intent.putExtra("extra_full_name", trustee.getDisplayName());
        intent.putExtra("extra_phone", trustee.getPhone());
        intent.putExtra("extra_just_created", true);

        // The result comes back under REQUEST_CODE_JUST_CREATED_TRUSTEE, so onActivityResult
        // closes this list when the permissions step succeeds.
        startActivityForResult(intent, IntentConstants.REQUEST_CODE_JUST_CREATED_TRUSTEE);
    }

    /**
     * Adapter over the contacts cursor. The base adapter calls onBindViewHolder with the synced
     * Contact for the row, or with null when there is none.
     */
    protected class ContactsAdapter extends BaseContactsAdapter {

        public ContactsAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, Cursor cursor, Contact syncDbContactinfo) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // hasAvatar starts from the device contact's own avatar value for this row.
            boolean hasAvatar = avatar != null;

            viewHolder.name.setText(displayName);
            viewHolder.phone.setText(phone);

            if (syncDbContactinfo == null) {
                // The text is cleared and the view hidden so that a recycled holder cannot keep
                // the status of an earlier row.
                viewHolder.status.setText("");
                viewHolder.status.setVisibility(View.GONE);
                AvatarUtils.displayAvatar(hasAvatar, avatar, viewHolder.avatar, displayName.trim());
            } else {
                // A synced avatar takes priority. For example, if the device avatar is null but
                // the synced record has one, hasAvatar becomes true and the synced URL is shown.
                // Without a synced avatar, the device value is kept.
                hasAvatar = syncDbContactinfo.hasAvatar() || hasAvatar;
                avatar = syncDbContactinfo.hasAvatar() ? syncDbContactinfo.getAvatarUrl() : avatar;

                // The status is used as a key into mLocalizedStrings. A null status gives empty
                // text and a hidden view.
                viewHolder.status.setText(syncDbContactinfo.getStatus() != null ?
                        mLocalizedStrings.getMessage(syncDbContactinfo.getStatus()) : "");
                viewHolder.status.setVisibility(syncDbContactinfo.getStatus() == null ?
                        View.GONE : View.VISIBLE);
                AvatarUtils.displayAvatar(hasAvatar, avatar, viewHolder.avatar, displayName.trim());
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_contact, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Returns null when the cursor cannot move to position. Otherwise it returns the number,
         * display name and photo thumbnail URI columns of that row, in that order.
         */
        public String[] getContactInfo(int position) {
            String[] values = null;
            Cursor cursor = getCursor();
            if (cursor.moveToPosition(position)) {
                values = new String[3];
                values[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                values[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                values[2] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
            }

            return values;
        }

    }

    /**
     * Caches the avatar, name, phone and status views of one item_contact row.
     */
    protected class ViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView name;
        private TextView phone;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_contact_iv_avatar);
            name = itemView.findViewById(R.id.item_contact_tv_name);
            phone = itemView.findViewById(R.id.item_contact_tv_phone);
            status = itemView.findViewById(R.id.item_contact_tv_status);
        }

        @Override
        public int getSftyIconId() {
            return R.id.item_contact_iv_sfty;
        }
    }
}
