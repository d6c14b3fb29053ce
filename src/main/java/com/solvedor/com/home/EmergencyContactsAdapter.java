/*
 * Presents a home's contacts as one flat list with two labelled sections: a header at position 0,
 * the contacts with a positive priority in ascending order, a second header, the remaining
 * contacts, and one trailing placeholder row. The two backing lists are the only data state.
 * getItemViewType, getListPosition and getItem all derive row positions from the callable list's
 * current size, so every move must update the lists before the next lookup. Drag mode is switched
 * on from outside, and drags are started by ContactHolder through the helper given to
 * setTouchHelper. onItemMove applies each drag and keeps at most three callable contacts, and
 * prepareHomeContactList writes the final order back into the contacts' priorities.
 */
package com.solvedor.com.home;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.home.listeners.ItemTouchHelperListener;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.view.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of the contacts list for {@link EmergencyContactsActivity}.
 */
public class EmergencyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperListener {

    /**
     * View types returned by getItemViewType; any type other than header or contact gets the
     * placeholder layout in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_PLACE_HOLDER = -1;
    public static final int ITEM_TYPE_CONTACT = 0;
    public static final int ITEM_TYPE_HEADER = 2;

    /**
     * Only HEADER_POSITION_EMERGE is a fixed row. The second header actually sits at
     * mCallable.size() + 1, and HEADER_POSITION_COMMON is compared with that value only in
     * onItemMove, where the two are equal when three contacts are callable.
     */
    public static final int HEADER_POSITION_EMERGE = 0;
    public static final int HEADER_POSITION_COMMON = 4;
    public static final int[] HEADER_POSITIONS = {HEADER_POSITION_EMERGE, HEADER_POSITION_COMMON};

    /**
     * Localized-string keys for the two header texts, read by getHeader. The array's length also
     * serves as the number of header rows when adapter positions are converted to list indexes.
     */
    public static final String[] HEADERS = {"st_emergency_contacts_header_call", "st_emergency_contacts_header_not_call"};

    /**
     * Contacts with a positive priority, kept in the order shown under the first header.
     */
    private final List<HomeContact> mCallable = new ArrayList<>(1);
    /**
     * All other contacts, shown after the second header.
     */
    private final List<HomeContact> mUnCallable = new ArrayList<>(1);

    /**
     * Toggled by setCanDragAndDrop; controls both the drag handle's visibility and whether
     * ContactHolder may start a drag.
     */
    private boolean mCanDragAndDrop = false;
    private ItemTouchHelper mTouchHelper;

    public EmergencyContactsAdapter(List<HomeContact> contacts) {
        // The positions array and the keys array describe the same header rows, so a size mismatch
        // is rejected before any contacts are loaded.
        if(HEADER_POSITIONS.length != HEADERS.length) {
            throw new IllegalStateException("Headers list size and header positions list size must be the same!");
        }
        setContacts(contacts);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_HEADER: {
                final View view = inflater.inflate(R.layout.item_emergency_header, parent, false);
                return new HeaderHolder(view);
            }
            case ITEM_TYPE_CONTACT: {
                final View view = inflater.inflate(R.layout.item_emergency_contact, parent, false);
                return new ContactHolder(view);
            }
            // Covers the placeholder type; RecyclerView.ViewHolder is abstract, hence the empty
            // anonymous subclass.
            default: {
                final View view = inflater.inflate(R.layout.item_emergency_placeholder, parent, false);
                return new RecyclerView.ViewHolder(view) {};
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = holder.getItemViewType();
        // Placeholder rows have nothing to bind.
        switch (type) {
            case ITEM_TYPE_HEADER:
                onBindHeaderHolder((HeaderHolder) holder, position);
                break;

            case ITEM_TYPE_CONTACT:
                onBindContactHolder((ContactHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts both lists, one row per header and the trailing placeholder; with two callable
        // and three other contacts that is 2 + 3 + 2 + 1 = 8.
        return mCallable.size() + mUnCallable.size() + HEADERS.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The second header follows the last callable contact. With two callable and three other
        // contacts, rows 0 and 3 are headers, 7 is the placeholder and 1, 2, 4, 5 and 6 are
        // contacts. With no callable contacts, rows 0 and 1 are both headers.
        if(position == EmergencyContactsAdapter.HEADER_POSITION_EMERGE || mCallable.size() + 1 == position) {
            return ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_PLACE_HOLDER;
        }
        return ITEM_TYPE_CONTACT;
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int from = source.getAdapterPosition();
        // List indexes are taken before either list changes, so they reflect the layout the user
        // saw when the move began.
        final int sourcePositionCallable = getListPosition(from);

        final int to = target.getAdapterPosition();
        final int targetPositionCallable = getListPosition(to);

        // Rejects an upward move onto the second header's row when that row is at
        // HEADER_POSITION_COMMON, that is, when three contacts are callable.
        if(from > to
                && mCallable.size() + 1 == to
                && mCallable.size() + 1 == HEADER_POSITION_COMMON ) {
            return false; //user can't switch item with header (not call)
        } else if(mCallable.size() == 1 && mCallable.size() == from) {
            return false; //only one emergency contact, without switch positions
        }

        // Positions 0 through mCallable.size() cover the first header and the callable rows.
        if (from <= mCallable.size()) { //emergency items
            if(to <= mCallable.size()) {
                // Within one section the item is shifted to the target index rather than exchanged
                // with it.
                swapList(mCallable, sourcePositionCallable, targetPositionCallable);
            } else {
                HomeContact item = mCallable.remove(sourcePositionCallable);
                // Uses the callable size after the removal; with three callable and to=5: 5 - 2 -
                // 2 = 1.
                int position = to - mCallable.size() - HEADERS.length;
                mUnCallable.add(position, item);
            }
        } else if(from >= mCallable.size()+ HEADERS.length) { //common items
            if(to >= mCallable.size() + HEADERS.length) {
                swapList(mUnCallable, sourcePositionCallable, targetPositionCallable);
            } else {
                HomeContact item = mUnCallable.remove(sourcePositionCallable);
                // targetPositionCallable was computed with the old sizes. A drop onto the second
                // header yields that header's own adapter position, which exceeds the list size
                // and is clamped so the item is appended. With two callable contacts and to = 3, 3
                // > 2, so the item is added at index 2.
                int position = targetPositionCallable > mCallable.size() ? mCallable.size() : targetPositionCallable;
                mCallable.add(position, item);
            }
        }

        // The user's move is reported first; the overflow shift below is reported as a second
        // move.
        notifyItemMoved(from, to);

        // Caps the callable section at three. With three callable contacts and one more dragged
        // in, the size reaches four; the last contact is then moved to the top of the other list
        // and the size returns to three.
        if(mCallable.size() > 3) { //switch last contact from can call to can't call
            HomeContact item = mCallable.remove(mCallable.size() - 1);
            mUnCallable.add(0, item);
            notifyItemMoved(mCallable.size() + 1, from);
        }

        return true;
    }

    private void onBindContactHolder(ContactHolder holder, int position) {
        // getItem returns null for header rows, which never reach this method.
        HomeContact homeContact = getItem(position);
        if(homeContact != null) {
            Contact contact = homeContact.getContact();
            if(contact != null) {
                holder.title.setText(contact.getFullName());
                if(mCanDragAndDrop) holder.dragController.setVisibility(View.VISIBLE);
                else holder.dragController.setVisibility(View.GONE);

                boolean hasAvatar = contact.hasAvatar();
                String avatarUrl = contact.getAvatarUrl();
                String tag = contact.getFullName();
                // Cancels any image load still pending on this recycled view so that an avatar
                // fetched for an earlier contact does not land on a contact without one.
                if(!hasAvatar)
                    ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                AvatarUtils.displayAvatar(hasAvatar, avatarUrl, holder.avatar, tag);
            } else {
                holder.avatar.setImageResource(R.drawable.user_pic_empty);
                holder.title.setText("NO_CONTACT");
            }
        }
    }

    private void onBindHeaderHolder(HeaderHolder holder, int position) {
        holder.header.setText(getHeader(position));
    }

    /**
     * Moves the element at from to index to by adjacent swaps, shifting the elements in between by
     * one place. ++from and --from are evaluated after from has been read as the first argument.
     * From 0 to 2 on [A, B, C] gives [B, A, C], then [B, C, A].
     */
    private void swapList(List list, int from, int to) {
        if(from < to) {
            while(from < to) {
                Collections.swap(list, from, ++from);
            }
        } else {
            while(from > to) {
                Collections.swap(list, from, --from);
            }
        }
    }

    /**
     * Maps an adapter position to an index in the list that holds that row. With two callable
     * contacts, positions 1 and 2 give 0 and 1, and position 5 gives 5 - 2 - 2 = 1 in the other
     * list. Header positions are returned unchanged.
     */
    private int getListPosition(int adapterPosition) {
        if(adapterPosition > EmergencyContactsAdapter.HEADER_POSITION_EMERGE
                && adapterPosition <= mCallable.size()) { //count header
            return adapterPosition - 1;
        } else if (adapterPosition >= mCallable.size() + EmergencyContactsAdapter.HEADERS.length) {
            return adapterPosition - mCallable.size() - EmergencyContactsAdapter.HEADERS.length;
        }
        return adapterPosition;
    }

    /**
     * Reads the contact for a row, choosing the list by the same ranges as getListPosition;
     * headers get null. The placeholder position falls in the second range and maps one past the
     * end of that list, so only contact rows may be passed here.
     */
    private HomeContact getItem(int adapterPosition) {
        HomeContact item = null;
        if(adapterPosition > EmergencyContactsAdapter.HEADER_POSITION_EMERGE
                && adapterPosition <= mCallable.size()) { //count header
            int realPosition = getListPosition(adapterPosition);
            item = mCallable.get(realPosition);
        } else if (adapterPosition >= mCallable.size() + EmergencyContactsAdapter.HEADERS.length) {
            int realPosition = getListPosition(adapterPosition);
            item = mUnCallable.get(realPosition);
        }
        return item;
    }

    private String getHeader(int adapterPosition) {
        // Builds a new DAO for each bind. Position 0 gets the first header text and every other
        // header row gets the second.
        LocalizedStringDao dao = new LocalizedStringDao();
        String header;
        if(adapterPosition == EmergencyContactsAdapter.HEADER_POSITION_EMERGE) {
            header = dao.getMessage(EmergencyContactsAdapter.HEADERS[0]);
        } else {
            header = dao.getMessage(EmergencyContactsAdapter.HEADERS[1]);
        }
        return header;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        mTouchHelper = touchHelper;
    }

    /**
     * Rebinds every row so the drag handles appear or disappear at once.
     */
    public void setCanDragAndDrop(boolean canDragAndDrop) {
        mCanDragAndDrop = canDragAndDrop;
        notifyDataSetChanged();
    }

    /**
     * Splits the contacts by priority: only a non-null value above zero makes a contact callable.
     * This method does not notify RecyclerView, so callers other than the constructor must do so.
     */
    public void setContacts(List<HomeContact> contacts) {
        mCallable.clear();
        mUnCallable.clear();
        for (HomeContact contact : contacts) {
            if(contact.getPriority()!= null
                    && contact.getPriority() > 0) {
                mCallable.add(contact);
            } else {
                mUnCallable.add(contact);
            }
        }
        // Sorts ascending by priority. Every entry here has a non-null priority, and
        // Collections.sort is stable, so equal priorities keep their input order.
        Collections.sort(mCallable, (contact1, contact2) -> {
            if(contact1.getPriority() != null && contact2.getPriority() != null) {
                return contact1.getPriority() - contact2.getPriority();
            }
            return 0;
        });
    }

    /**
     * Writes the displayed order into the contact objects themselves: callable contacts get 1, 2,
     * 3 and so on from the top, and the rest get 0. The returned list is new, but its elements are
     * the same instances the adapter was given.
     */
    public List<HomeContact> prepareHomeContactList() {
        List<HomeContact> result = new ArrayList<>(1);
        int priority = 0;
        for (HomeContact contact : mCallable) {
            contact.setPriority(++priority);
        }
        for (HomeContact contact : mUnCallable) {
            contact.setPriority(0);
        }
        result.addAll(mCallable);
        result.addAll(mUnCallable);
        return result;
    }

    /**
     * Row for one contact. Its listeners call onStartDrag, which reads the adapter's drag flag and
     * touch helper at the moment of the touch.
     */
    public class ContactHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View dragController;
        private RoundedImageView avatar;

        public ContactHolder(View itemView) {
            super(itemView);
            avatar = (RoundedImageView) itemView.findViewById(R.id.item_user_avatar);
            title = (TextView) itemView.findViewById(R.id.item_full_name);
            dragController = itemView.findViewById(R.id.item_drag_controller);
            // Starts the drag on the first touch of the handle; returning false leaves the event
            // unconsumed.
            dragController.setOnTouchListener((v, event) -> {
                if(MotionEvent.ACTION_DOWN == event.getAction()) {
                    onStartDrag();
                }
                return false;
            });
            // A long press anywhere on the row also starts a drag, subject to the same checks.
            itemView.findViewById(R.id.item_container).setOnLongClickListener(v -> {
                onStartDrag();
                return false;
            });
        }

        public void onStartDrag() {
            // Outside drag mode, or before a touch helper is set, the gestures do nothing.
            if(mCanDragAndDrop && mTouchHelper != null) {
                mTouchHelper.startDrag(this);
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);
            header = ((TextView) itemView.findViewById(R.id.item_header));
        }
    }
}
