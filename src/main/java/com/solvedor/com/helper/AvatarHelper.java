package com.solvedor.com.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.models.Contact;
import com.solvedor.com.view.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible of managing AvatarView items
 */
public abstract class AvatarHelper {

    /**
     * Tag that marks the plus view. It shares VIEW_TAG_KEY with contact ids, so it must not equal
     * any contact id.
     */
    private static final Integer PLUS_VIEW_TAG_VALUE = Integer.MIN_VALUE + 1;
    private static final String TAG = AvatarHelper.class.getSimpleName();
    private static final int NO_MARGIN = 0;
    /**
     * Key under which every child stores either its contact id or the plus marker. removeAvatars
     * relies on this to tell views apart.
     */
    private static final int VIEW_TAG_KEY = Integer.MIN_VALUE + 10;

    private AvatarHelper() {
    }

    /**
     * Add avatar items to linearLayout
     *
     * @param context         application context
     * @param linearLayout    layout witch will hold avatar items
     * @param contacts        contacts to add
     * @param onClickListener click listener
     */
    public static void addAvatars(final Context context, final LinearLayout linearLayout,
                                  final List<Contact> contacts, final View.OnClickListener onClickListener) {
        // A null list leaves the layout untouched. An empty list still clears stale views.
        if (contacts == null)
            return;

        // Posted so it runs after layout, when the container or its parent has a measured width.
        linearLayout.post(() -> {
            /* Get count of items that can be displayed */
            int itemsToDisplay = getAvailableNumberOfAvatars(linearLayout);

            /* If overflow, display plus view with delta number */
            int plusViewCount = contacts.size() - itemsToDisplay;

            /* Cache previously generated avatars */
            HashMap<Integer, Contact> existingContactsMap = removeAvatars(linearLayout, createMap(contacts));

            // removeAvatars has already run, so stale avatars and the old plus view are gone even
            // on this early return.
            if (itemsToDisplay <= 0) {
                Log.d(TAG, "No place to create avatars. Container width = " + linearLayout.getWidth());
                return;
            }

            // When not all contacts fit, one slot is given up for the plus view. Example: room for
            // 5 with 8 contacts gives 4 avatars and "+4".
            if (itemsToDisplay < contacts.size()) {
                itemsToDisplay--;
                plusViewCount++;
                /* Remove extra avatar to display plus view */
                while (itemsToDisplay < linearLayout.getChildCount()) {
                    // Drops kept avatars from the end so that kept plus new views stay within
                    // itemsToDisplay.
                    linearLayout.removeViewAt(linearLayout.getChildCount() - 1);
                }
            }

            Log.d(TAG, "Number of avatars is " + itemsToDisplay);

            // calculate how many avatars to add
            int numberOfContactsToAdd = itemsToDisplay - linearLayout.getChildCount();

            // add avatars
            int counter = 0;
            // Only contacts without a view are iterated, in HashMap order rather than list order.
            // New avatars are inserted at the front, at index counter.
            for (Map.Entry<Integer, Contact> entry : existingContactsMap.entrySet()) {
                // The plus view is added once, when the free slots run out. If every remaining
                // contact fits, the loop ends without one.
                if (counter >= numberOfContactsToAdd) {
                    // when all remaining avatars do not fit actual width, plus view should be added
                    View view = addPlusView(context, linearLayout, plusViewCount);
                    view.setOnClickListener(onClickListener);
                    view.setTag(VIEW_TAG_KEY, PLUS_VIEW_TAG_VALUE);
                    break;
                } else {
                    View view = addAvatarView(context, entry.getValue(), linearLayout);
                    linearLayout.addView(view, counter);
                    view.setOnClickListener(onClickListener);
                    view.setTag(VIEW_TAG_KEY, entry.getValue().getId());
                    counter++;
                }
            }

            // With no new contacts the loop does not run, so the plus view is added here on overflow.
            if (existingContactsMap.isEmpty() && plusViewCount > 0) {
                View view = addPlusView(context, linearLayout, plusViewCount);
                view.setOnClickListener(onClickListener);
                view.setTag(VIEW_TAG_KEY, PLUS_VIEW_TAG_VALUE);
            }

            linearLayout.invalidate();
        });
    }

    /**
     * Create hash map from list with key {@link Contact#id} and value {@link Contact}
     *
     * @param contacts contacts to be wrapped in hash map
     * @return wrapped hash map
     */
    @NonNull
    private static HashMap<Integer, Contact> createMap(List<Contact> contacts) {
        final HashMap<Integer, Contact> contactsMap = new HashMap<>(NO_MARGIN);
        if (contacts != null && !contacts.isEmpty()) {
            for (Contact contact : contacts) {
                contactsMap.put(contact.getId(), contact);
            }
        }
        return contactsMap;
    }

    /**
     * Removes all avatar items from linearLayout.
     *
     * @param linearLayout container of avatar items.
     */
    public static void removeAvatars(LinearLayout linearLayout) {
        linearLayout.removeAllViews();
    }

    /**
     * Walk through linearLayout, keep avatar views of actual contacts and remove all other views
     *
     * @param linearLayout   to search in
     * @param avatarsActual actual contacts
     * @return contacts whose avatars are not present in linearLayout yet
     */
    public static HashMap<Integer, Contact> removeAvatars(LinearLayout linearLayout, HashMap<Integer,
            Contact> avatarsActual) {
        Object tag;

        // Walks backwards so that removeViewAt does not shift children not yet visited.
        for (int i = linearLayout.getChildCount() - 1; i >= 0; --i) {
            View child = linearLayout.getChildAt(i);
            try {
                tag = child.getTag(VIEW_TAG_KEY);
                if (tag != null) {
                    // The plus view is always removed here and added again later if still needed.
                    if (tag.equals(PLUS_VIEW_TAG_VALUE)) {
                        linearLayout.removeViewAt(i);
                    } else if (avatarsActual.containsKey((Integer) tag)) {
                        // Mutates the passed map. On return it holds only contacts that have no
                        // view yet.
                        avatarsActual.remove(tag);
                    } else {
                        linearLayout.removeViewAt(i);
                    }
                } else {
                    linearLayout.removeViewAt(i);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                linearLayout.removeViewAt(i);
            }
        }

        return avatarsActual;
    }

    /**
     * Calculates the number of available avatar items.
     *
     * @param linearLayout container of avatars
     * @return Maximum number of avatars that will fit into parent container.
     * <code>0</code> if no space found.
     */
    private static int getAvailableNumberOfAvatars(LinearLayout linearLayout) {
        int numberOfContacts = 0;

        float avatarSize = SftyApplication.getResDimension(R.dimen.avatar_size);
        int avatarMargin = (int) SftyApplication.getResDimension(R.dimen.avatar_margin);

        // Falls back to the parent's measured width when the container has not been measured yet.
        int width = linearLayout.getMeasuredWidth() > 0 ? linearLayout.getMeasuredWidth() :
                (((ViewGroup) linearLayout.getParent()).getMeasuredWidth());

        if (width > 0) {
            // Margins are counted on both sides of each avatar, for as many avatars as fit in the
            // raw width. Example: width 300, size 40, margin 4 gives 7*8 = 56 occupied, and
            // floor(244/40) = 6 avatars.
            int occupiedSpace = (int) Math.floor(width / avatarSize) * avatarMargin * 2 +
                    linearLayout.getPaddingRight() + linearLayout.getPaddingLeft() +
                    ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).leftMargin +
                    ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).rightMargin;

            numberOfContacts = (int) Math.floor((width - occupiedSpace) / avatarSize);
        }

        return numberOfContacts;
    }

    /**
     * Add plus item to linearLayout
     *
     * @param context context
     * @param plusValue plus item value
     * @param linearLayout  where to add avatar item
     * @return added avatar view
     */
    private static View addPlusView(final Context context, LinearLayout linearLayout, int plusValue) {
        String createdPlusText = "+" + String.valueOf(plusValue);
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView avatarView = (TextView) inflater.inflate(R.layout.avatar_counter, linearLayout, false);
        LinearLayout.LayoutParams params = getLayoutParams();
        avatarView.setLayoutParams(params);
        avatarView.setText(createdPlusText);
        // The plus view's position is recomputed from the available count, making it the last
        // slot.
        linearLayout.addView(avatarView, getAvailableNumberOfAvatars(linearLayout) - 1);

        return avatarView;
    }

    /**
     * Add avatar item to linearLayout
     *
     * @param context application context
     * @param contact contact corresponded to avatar item
     * @param linearLayout where to add avatar item
     * @return added avatar view
     */
    private static RoundedImageView addAvatarView(final Context context, Contact contact, LinearLayout linearLayout) {
        String imageUrl = contact.getAvatarUrl();

        final RoundedImageView avatarView = new RoundedImageView(context);
        AvatarUtils.displayAvatar(contact.hasAvatar(), imageUrl, avatarView, contact.fullName());

        LinearLayout.LayoutParams params = getLayoutParams();
        avatarView.setLayoutParams(params);

        return avatarView;
    }

    /**
     * Generate layout params for avatar view
     *
     * @return {@link LinearLayout.LayoutParams}
     */
    @NonNull
    private static LinearLayout.LayoutParams getLayoutParams() {
        // Uses the same size and margin dimensions as getAvailableNumberOfAvatars, so the fitted
        // count matches the width drawn.
        float avatarSize = SftyApplication.getResDimension(R.dimen.avatar_size);
        int avatarMargin = (int) SftyApplication.getResDimension(R.dimen.avatar_margin);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) avatarSize, (int) avatarSize);
        params.setMargins(avatarMargin, NO_MARGIN, avatarMargin, NO_MARGIN);
        return params;
    }
}
