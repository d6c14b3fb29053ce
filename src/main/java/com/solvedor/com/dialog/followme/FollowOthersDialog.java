/*
 * Adds a list of followers to the session dialog. Location batches go through the inherited
 * refresh, so the start and last-update rows work as in the parent. refreshUpdatedAtTime moves
 * only the last-update time, and refreshFollowers replaces the list's contents. show opens the
 * dialog only after some location data has arrived.
 */
package com.solvedor.com.dialog.followme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.interfaces.Avatar;
import com.solvedor.com.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FollowOthersDialog extends FollowMeSessionDialog {

    protected FollowersAdapter followersAdapter;

    public FollowOthersDialog(Activity activity, Avatar avatar, String fullName) {
        // The parent constructor has already looked up the session widgets and called init(view),
        // so this layout must contain those ids too; the list adapter is attached afterwards to
        // the same view.
        super(activity, avatar, fullName);

        ListView listView = view.findViewById(R.id.dialog_followers_list);
        followersAdapter = new FollowersAdapter();
        listView.setAdapter(followersAdapter);
    }

    @Override
    public void show() {
        // Does nothing until a refresh has received a non-empty location list.
        if (hasGeoData) {
            super.show();
        }
    }

    @Override
    public int viewLayout() {
        return R.layout.dialog_follow_others;
    }

    /**
     * Changes lastDate and its text but leaves lastLat/lastLong alone, so later setGeoData scans
     * compare against this time, and a location that is not strictly later will not replace the
     * last point.
     */
    public void refreshUpdatedAtTime(DateTime updatedAt) {
        lastDate = updatedAt;
        textViewLastUpdateDate.setText(getFormattedDateString(updatedAt));
    }

    public void refreshLocation(FollowMeLocation followMeLocation) {
        refresh(followMeLocation);
    }

    /**
     * The list is kept by reference rather than copied, and it must be non-null because getCount
     * calls size() on it directly.
     */
    public void refreshFollowers(List<Contact> contactList) {
        followersAdapter.setContacts(contactList);
        followersAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the follower contacts that reuses cell_follower rows through a ViewHolder
     * stored in each row's tag.
     */
    protected class FollowersAdapter extends BaseAdapter {

        private List<Contact> contacts = new ArrayList<>(0);

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            // New rows are inflated without a parent and tagged with their holder; recycled rows
            // get their holder back from the tag.
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.cell_follower, null);

                holder = new ViewHolder();
                holder.avatar = view.findViewById(R.id.cell_follower_avatar);
                holder.name = view.findViewById(R.id.cell_follower_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            Contact contact = (Contact) getItem(position);
            // A null contact, or a null name, clears what the recycled row showed before.
            if (contact != null) {
                AvatarUtils.displayAvatar(contact.hasAvatar(), contact.getAvatarUrl(),
                        holder.avatar, contact.fullName());

                if (contact.getFullName() != null)
                    holder.name.setText(contact.getFullName());
                else
                    holder.name.setText("");
            } else {
                holder.avatar.setImageDrawable(null);
                holder.name.setText("");
            }

            return view;
        }

        public void setContacts(List<Contact> contacts) {
            this.contacts = contacts;
        }

        private class ViewHolder {

            private RoundedImageView avatar;
            private TextView name;
        }
    }
}
