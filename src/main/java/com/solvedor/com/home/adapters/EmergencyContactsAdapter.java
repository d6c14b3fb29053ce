/*
 * Shows home emergency contacts in a RecyclerView as two sections, each under a localized header,
 * with an empty placeholder row at the bottom, and lets the user reorder them by drag and drop.
 * Contacts with a positive priority go in the first section and the rest in the second. Adapter
 * rows map to the two backing lists by offset: row 0 is the first header, rows 1..C the callable
 * list, row C+1 the second header, then the uncallable list, then the placeholder. setContacts
 * splits and sorts the input, and onItemMove moves items within or between the lists, keeping at
 * most three callable. prepareHomeContactList writes the resulting order back as priorities.
 */
package com.solvedor.com.home.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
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

public class EmergencyContactsAdapter extends RecyclerView.Adapter<ViewHolder> implements ItemTouchHelperListener {

    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any type other than
     * contact and header, here -1, as the placeholder row.
     */
    public static final int ITEM_TYPE_PLACE_HOLDER = -1;
    public static final int ITEM_TYPE_CONTACT = 0;
    public static final int ITEM_TYPE_HEADER = 2;

    /**
     * The first header always sits at row 0, but the second sits at callable size + 1, which
     * equals HEADER_POSITION_COMMON only when the callable list holds three contacts, the case
     * onItemMove checks it for.
     */
    public static final int HEADER_POSITION_EMERGE = 0;
    public static final int HEADER_POSITION_COMMON = 4;
    public static final int[] HEADER_POSITIONS = new int[] {HEADER_POSITION_EMERGE, HEADER_POSITION_COMMON};

    /**
     * Keys resolved through LocalizedStringDao in getHeader: index 0 titles the callable section
     * and index 1 the other.
     */
    public static final String[] HEADERS = new String[] {"st_emergency_contacts_header_call", "st_emergency_contacts_header_not_call"};

    private ItemTouchHelper mTouchHelper;

    /**
     * Controls both the visibility of each row's drag handle and whether a drag may start; changed
     * through setCanDragAndDrop.
     */
    private boolean mCanDragAndDrop = false;

    /**
     * First section in display order; index i shows at adapter row i + 1, and onItemMove pushes
     * any fourth item down to the other list.
     */
    private final List<HomeContact> mCallable = new ArrayList<>(1);
    /**
     * Second section; index i shows at adapter row callable size + 2 + i.
     */
    private final List<HomeContact> mUnCallable = new ArrayList<>(1);

    public EmergencyContactsAdapter(List<HomeContact> contacts) {
        // Header positions and keys are paired by index, so construction fails if the two arrays
        // differ in length.
        if (HEADER_POSITIONS.length != HEADERS.length) {
            throw new IllegalStateException("Headers list size and header positions list size must be the same!");
        }

        setContacts(contacts);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_CONTACT:
                final View contactView = inflater.inflate(R.layout.item_emergency_contact, parent, false);
                return new ContactHolder(contactView);
            case ITEM_TYPE_HEADER:
                final View headerView = inflater.inflate(R.layout.item_emergency_header, parent, false);
                return new HeaderHolder(headerView);
            default:
                final View placeHolderView = inflater.inflate(R.layout.item_emergency_placeholder, parent, false);
                // Placeholder rows carry no data, so a plain anonymous holder is enough and
                // onBindViewHolder leaves them unbound.
                return new ViewHolder(placeHolderView) {};
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_CONTACT:
                onBindContactHolder((ContactHolder) holder, position);
                break;
            case ITEM_TYPE_HEADER:
                onBindHeaderHolder((HeaderHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 callable and 3 uncallable contacts give 2 + 3 + 2 headers + 1 = 8 rows.
        return mCallable.size() + mUnCallable.size() + HEADERS.length + 1; // + place holder at bottom
    }

    @Override
    public int getItemViewType(int position) {
        // The second header moves with the callable list size; with 2 callable contacts the rows
        // are header 0, contacts 1 and 2, header 3. The header test runs first, so with both lists
        // empty row 1 is a header and row 2 the placeholder.
        if (position == HEADER_POSITION_EMERGE || mCallable.size() + 1 == position) {
            return ITEM_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_PLACE_HOLDER;
        } else {
            return ITEM_TYPE_CONTACT;
        }
    }

    @Override
    public boolean onItemMove(ViewHolder srcHolder, ViewHolder targetHolder) {
        final int srcPosition = srcHolder.getAdapterPosition();
        // Positions are turned into indexes inside the owning list; a header row maps to itself
        // (0, or callable size + 1).
        final int srcListPosition = getListPosition(srcPosition);
        final int targetPosition = targetHolder.getAdapterPosition();
        final int targetListPosition = getListPosition(targetPosition);

        // if drag from uncallable list to callable (header) list and drop on last
        // item of callable list then do not allow this action
        if (srcPosition > targetPosition
                && mCallable.size() + 1 == targetPosition
                && mCallable.size() + 1 == HEADER_POSITION_COMMON) {
            // Example: with three callable contacts the second header is at row 4, so an upward
            // drag from the lower list onto it would push a fourth contact into the full section,
            // and the move is refused with both lists unchanged.
            return false;
        }

        // With a single callable contact at row 1, every move of it is refused, so a drag cannot
        // empty the first section.
        if (mCallable.size() == 1 && mCallable.size() == srcPosition) {
            // if just 1 item in callable list, and we trying to drag and drop it
            // then do not allow this action
            return false;
        }

        if (srcPosition <= mCallable.size()) {
            // initiated drag opt from top list
            if (targetPosition <= mCallable.size()) {
                // drag-n-drop item witching within top list
                swapList(mCallable, srcListPosition, targetListPosition);
            } else {
                // drag top list item to bottom list
                final int toListPosition = targetPosition - mCallable.size() - 1;

                // The offset uses the callable size before this removal. Example: with 3 callable,
                // dragging row 2 onto row 5 gives 5 - 3 - 1 = 1; after the reported move the item
                // sits at row 5, the second row under the header now at row 3, which is uncallable
                // index 1.
                final HomeContact removed = mCallable.remove(srcListPosition);
                mUnCallable.add(toListPosition, removed);
            }
        } else if (srcPosition >= mCallable.size() + HEADERS.length) {
            // initiated drag opt from bottom list
            if (targetPosition >= mCallable.size() + HEADERS.length) {
                // drag-n-drop item witching within bottom list
                swapList(mUnCallable, srcListPosition, targetListPosition);
            } else {
                // drag bottom list item to downside of top list
                final int toListPosition = targetListPosition > mCallable.size() ? mCallable.size() : targetListPosition;

                // Dropping on the second header gives list position callable size + 1, clamped to
                // the end of the callable list. Example: with 2 callable, dragging row 4 onto
                // header row 3 appends the item as callable index 2, which is row 3 once the
                // header shifts down.
                final HomeContact removed = mUnCallable.remove(srcListPosition);
                mCallable.add(toListPosition, removed);
            }
        }
        // The move is reported with the original positions so the rows match the lists as just
        // edited; the overflow step below reports its own second move.
        notifyItemMoved(srcPosition, targetPosition);

        // The callable list holds at most 3. The overflow item goes to the top of the uncallable
        // list, and its move is reported from its former slot (size + 1 after removal, e.g. 4) to
        // the first row below the second header.
        if (mCallable.size() > 3) {
            // if amount of items in callable list more than threshold
            // then take last item in this list and add it to the top of the uncallable list
            final HomeContact removed = mCallable.remove(mCallable.size() - 1);
            mUnCallable.add(0, removed);

            notifyItemMoved(mCallable.size() + 1, mCallable.size() + HEADERS.length);
        }
        // True signals that the move was applied; every refused case above returns false before
        // touching either list.
        return true;
    }

    private void onBindContactHolder(ContactHolder holder, int position) {
        HomeContact homeContact = getItem(position);
        // A HomeContact without a Contact still gets the empty avatar and a fixed title, so a
        // reused view does not keep the previous row's content.
        if (homeContact != null) {
            Contact contact = homeContact.getContact();
            if (contact != null) {
                holder.title.setText(contact.getFullName());
                // Handle visibility is set on every bind, which is why setCanDragAndDrop rebinds
                // all rows.
                if (mCanDragAndDrop) {
                    holder.dragController.setVisibility(View.VISIBLE);
                } else {
                    holder.dragController.setVisibility(View.GONE);
                }

                final boolean hasAvatar = contact.hasAvatar();
                final String avatarUrl = contact.getAvatarUrl();
                final String name = contact.getFullName();

                if (!hasAvatar) {
                    // Any image load still pending for this reused avatar view is cancelled before
                    // the avatar is set for a contact without one.
                    ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                }
                AvatarUtils.displayAvatar(hasAvatar, avatarUrl, holder.avatar, name);

            } else {
                // TODO: i think this is done not so good
                holder.avatar.setImageResource(R.drawable.user_pic_empty);
                holder.title.setText("NO_CONTACT");
            }
        }
    }

    private void onBindHeaderHolder(HeaderHolder holder, int position) {
        // getHeader gives every header row other than row 0 the second key, so the second header
        // needs no position check however the callable list grows.
        holder.header.setText(getHeader(position));
    }

    /**
     * Moves the element at i to index j through adjacent swaps, keeping the others in order, as a
     * single notifyItemMoved expects. In swap(list, i, ++i) the first argument is read before the
     * increment, so each step swaps neighbours and advances i. Example: [a, b, c] with i = 0, j =
     * 2 becomes [b, a, c] and then [b, c, a].
     */
    private void swapList(List list, int i, int j) {
        if (i < j) {
            while (i < j) {
                Collections.swap(list, i, ++i);
            }
        } else {
            while (i > j) {
                Collections.swap(list, i, --i);
            }
        }
    }

    /**
     * Example with 2 callable: row 1 gives 0, row 2 gives 1, row 4 gives 0 in the lower list. Rows
     * in neither range, the headers at 0 and callable size + 1, come back unchanged.
     */
    private int getListPosition(int position) {
        if (position > 0 && position <= mCallable.size()) {
            return position - 1;
        } else if (position >= mCallable.size() + HEADERS.length) {
            return position - mCallable.size() - HEADERS.length;
        }
        return position;
    }

    /**
     * Meant for contact rows only: headers yield null, and the placeholder row maps to index
     * uncallable size, one past the end of that list.
     */
    private HomeContact getItem(int position) {
        if (position > 0 && position <= mCallable.size()) {
            position = getListPosition(position);
            return mCallable.get(position);
        } else if (position >= mCallable.size() + HEADERS.length) {
            position = getListPosition(position);
            return mUnCallable.get(position);
        } else {
            return null;
        }
    }

    private String getHeader(int position) {
        // A new DAO is created for each lookup; the key is picked only by whether the row is 0.
        LocalizedStringDao dao = new LocalizedStringDao();
        if (position == HEADER_POSITION_EMERGE) {
            return dao.getMessage(HEADERS[0]);
        } else {
            return dao.getMessage(HEADERS[1]);
        }
    }

    /**
     * Drags can start only after this is set; until then onStartDrag does nothing.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.mTouchHelper = touchHelper;
    }

    public void setCanDragAndDrop(boolean canDragAndDrop) {
        mCanDragAndDrop = canDragAndDrop;
        // Rebinding every row is what shows or hides the drag handles, since onBindContactHolder
        // sets their visibility.
        notifyDataSetChanged();
    }

    /**
     * Inner, not static, so each holder reads the adapter's current drag flag and touch helper
     * when a drag starts.
     */
    public class ContactHolder extends ViewHolder {
        private RoundedImageView avatar;
        public TextView title;
        public View dragController;
        public ContactHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_user_avatar);
            title = itemView.findViewById(R.id.item_full_name);
            dragController = itemView.findViewById(R.id.item_drag_controller);
            // Touching the handle starts a drag at once on ACTION_DOWN; returning false leaves the
            // event unconsumed.
            dragController.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onStartDrag();
                }
                return false;
            });
            // A long press anywhere on the row also starts a drag; returning false reports the
            // long click as not consumed.
            itemView.findViewById(R.id.item_container).setOnLongClickListener(v -> {
                onStartDrag();
                return false;
            });
        }

        public void onStartDrag() {
            // Both are required: drag must be enabled through setCanDragAndDrop and a helper set
            // through setTouchHelper.
            if (mCanDragAndDrop && mTouchHelper != null) {
                mTouchHelper.startDrag(this);
            }
        }
    }

    public class HeaderHolder extends ViewHolder {
        public TextView header;
        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.item_header);
        }
    }

    /**
     * Rebuilds both lists but does not notify the RecyclerView, so a caller replacing data on a
     * shown adapter must do that itself. The three-contact cap of onItemMove is not applied here.
     */
    public void setContacts(List<HomeContact> contacts) {
        mCallable.clear();
        mUnCallable.clear();

        for (HomeContact c : contacts) {
            // TODO: potential bug here, cause if something goes wrong
            // with priority (like 2 or more call contacts with priority 1)
            // there will be no empty lists for invalid priorities
            if (c.getPriority() != null && c.getPriority() > 0) {
                // Only a non-null priority above zero lands in the first section; null, zero or
                // negative go to the second.
                mCallable.add(c);
            } else {
                mUnCallable.add(c);
            }
        }

        // Ascending, so priority 1 shows first; since only positive priorities reach this list,
        // the null branch is not hit from here.
        Collections.sort(mCallable, (contact1, contact2) -> {
            if (contact1.getPriority() == null || contact2.getPriority() == null) {
                return 0;
            } else {
                return contact1.getPriority() - contact2.getPriority();
            }
        });
    }

    /**
     * Writes the current order into the HomeContact objects themselves: callable contacts get 1,
     * 2, 3 by row and the others 0. Passing the result back to setContacts rebuilds the same two
     * sections in the same order.
     */
    public List<HomeContact> prepareHomeContactList() {
        List<HomeContact> result = new ArrayList<>(1);
        
        int priorityCounter = 0;
        for (HomeContact contact : mCallable) {
            contact.setPriority(++priorityCounter);
        }
        
        for (HomeContact contact : mUnCallable) {
            contact.setPriority(0);
        }
        
        result.addAll(mCallable);
        result.addAll(mUnCallable);
        
        return result;
    }
}
