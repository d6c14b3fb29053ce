/*
 * Shows a user's avatar and name above the list of their accepted follow-me invitations. refresh
 * replaces the adapter's list and tells the list view to redraw. show opens the dialog only when
 * that list is non-null and non-empty, so refresh normally comes first.
 */
package com.solvedor.com.dialog.followme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMeInvitation;
import com.solvedor.com.models.User;
import com.solvedor.com.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowersDialog extends BaseFollowMeDialog {

    protected FollowersAdapter followersAdapter;

    public FollowersDialog(Activity activity, User user) {
        super(activity);

        ImageView imageViewIcon = view.findViewById(R.id.dialog_followers_iv_avatar);
        TextView title = view.findViewById(R.id.dialog_followers_tv_name);

        view.findViewById(R.id.dialog_followers_btn).setOnClickListener(buttonListener);
        setPixateStyle(view.findViewById(R.id.dialog_followers_btn));

        AvatarUtils.displayAvatar(user.hasAvatar(), user.getAvatar(), imageViewIcon, user.getFullName());
        title.setText(user.getFullName());

        ListView listView = view.findViewById(R.id.dialog_followers_list);
        followersAdapter = new FollowersAdapter();
        listView.setAdapter(followersAdapter);

        init(view);
    }

    /**
     * A null or empty invitation list leaves the dialog closed.
     */
    public void show() {
        if (followersAdapter.getMyFollowMeAcceptedList() != null && !followersAdapter.getMyFollowMeAcceptedList().isEmpty()) {
            dialog.show();
        }
    }

    @Override
    public int viewLayout() {
        return R.layout.dialog_followers;
    }

    /**
     * Stores the list by reference; passing null makes getCount report 0 and keeps show from
     * opening the dialog.
     */
    public void refresh(List<FollowMeInvitation> followMeInvitations) {
        followersAdapter.setMyFollowMeAcceptedList(followMeInvitations);
        followersAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter that shows each invitation's contact in a cell_follower row, reusing rows through a
     * ViewHolder kept in the row tag.
     */
    protected class FollowersAdapter extends BaseAdapter {

        private List<FollowMeInvitation> myFollowMeAcceptedList = new ArrayList<>(0);

        @Override
        public int getCount() {
            // Null is tolerated here and counts as zero rows, so getItem is never called on a null
            // list.
            return myFollowMeAcceptedList == null ? 0 : myFollowMeAcceptedList.size();
        }

        @Override
        public Object getItem(int position) {
            return myFollowMeAcceptedList.get(position);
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

            FollowMeInvitation invitation = (FollowMeInvitation) getItem(position);
            // Each invitation in the list must be non-null. A null contact clears the recycled
            // row's previous avatar and name.
            Contact contact = invitation.getContact();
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

        /**
         * Replaces the list without copying it; callers must call notifyDataSetChanged afterwards,
         * as refresh does.
         */
        public void setMyFollowMeAcceptedList(List<FollowMeInvitation> myFollowMeAcceptedList) {
            this.myFollowMeAcceptedList = myFollowMeAcceptedList;
        }

        public List<FollowMeInvitation> getMyFollowMeAcceptedList() {
            return myFollowMeAcceptedList;
        }

        private class ViewHolder {
            private RoundedImageView avatar;
            private TextView name;
        }
    }
}
