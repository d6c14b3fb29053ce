/*
 * Builds the contact list shown to the user from the Android Contacts provider.
 * getPhoneContactsWithHeader queries contacts, optionally filtered by a name substring and sorted
 * by primary sort key, and copies them into an in-memory cursor with a letter header row before
 * each new initial; contacts with a blank display name get no row and are reported as an analytics
 * event. getPhoneContactItemFromCursor then turns such a cursor into header and contact list items
 * and closes it. getPhoneNumbers fetches the numbers of one chosen contact by its lookup key.
 */
package com.solvedor.com.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.home.adapters.PhoneContactItem;
import com.solvedor.com.models.PhoneContact;
import com.solvedor.com.models.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for info about content of Contacts database
 */
public class PhoneContactsHelper {

    /**
     * Analytics event name and attribute key used when a contact row has no usable display name.
     */
    private static final String ANSWERS_EVENT_NAME = "Contact without displayed name";
    private static final String ANSWERS_ATTRIBUTE_USER_ID = "user_id";

    private static final String COLUMN_ID = ContactsContract.Contacts._ID;
    private static final String COLUMN_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    private static final String COLUMN_NAME_ALT = ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE;
    private static final String COLUMN_AVATAR = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI;
    private static final String COLUMN_HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
    private static final String COLUMN_LOOKUP_KEY = ContactsContract.Contacts.LOOKUP_KEY;
    private static final String COLUMN_PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.DATA;
    private static final String COLUMN_NORMALIZED_PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER;

    /**
     * Extra column appended to the result cursor to tell header rows from contact rows; its values
     * are the two constants below.
     */
    private static final String COLUMN_ITEM_TYPE = "item_type";

    public static final int PHONE_CONTACTS_ITEM_TYPE_HEADER = 1;
    public static final int PHONE_CONTACTS_ITEM_TYPE_CONTACT = 2;

    /**
     * @return cursor wrapper for Content Uri with header items: items are sorted by {@link ContactsContract.Contacts#SORT_KEY_PRIMARY},
     * header item is added when current first letter of {@link ContactsContract.Contacts#DISPLAY_NAME} is not equal previous one.
     * {@link #COLUMN_ITEM_TYPE} is added to result table will be MatrixCursor with types {@link #PHONE_CONTACTS_ITEM_TYPE_HEADER} and {@link #PHONE_CONTACTS_ITEM_TYPE_CONTACT}.
     * If the query has no rows, the query cursor itself is returned.
     */
    public static Cursor getPhoneContactsWithHeader(String constraint) {
        ContentResolver cr = SftyApplication.getAppContext().getContentResolver();
        // With an empty constraint the selection and its argument are both null, so every contact
        // comes back; otherwise the trimmed constraint is wrapped in wildcards, e.g. "ann" becomes
        // "%ann%", matching any display name that contains it.
        Cursor regularCursor = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{
                        COLUMN_ID,
                        COLUMN_NAME,
                        COLUMN_NAME_ALT,
                        COLUMN_AVATAR,
                        COLUMN_HAS_PHONE_NUMBER,
                        COLUMN_LOOKUP_KEY,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY},
                TextUtils.isEmpty(constraint) ? null : COLUMN_NAME + " LIKE ?",
                TextUtils.isEmpty(constraint) ? null : new String[]{"%" + constraint.trim() + "%"},
                ContactsContract.Contacts.SORT_KEY_PRIMARY);

        // Same columns in the same order as the projection, plus item_type last, so column indices
        // read from the query cursor also address this cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_NAME_ALT,
                COLUMN_AVATAR,
                COLUMN_HAS_PHONE_NUMBER,
                COLUMN_LOOKUP_KEY,
                ContactsContract.Contacts.SORT_KEY_PRIMARY,
                COLUMN_ITEM_TYPE});
        // A null query result yields this empty MatrixCursor.
        if (regularCursor == null) return cursor;
        // Only a query with rows is copied; an empty query cursor is returned as is and left open,
        // so the caller must close whichever cursor it gets.
        if (regularCursor.moveToFirst()) {
            UserDao userDao = new UserDao();
            // The current user is read once and used only to tag analytics events with its id; it
            // may be null.
            User user = userDao.getCurrent();

            // Starts empty so the first named contact always gets a header row.
            String previousLetter = "";

            int columnIndexId = regularCursor.getColumnIndex(COLUMN_ID);
            int columnIndexName = regularCursor.getColumnIndex(COLUMN_NAME);
            int columnIndexNameAlt = regularCursor.getColumnIndex(COLUMN_NAME_ALT);
            int columnIndexAvatar = regularCursor.getColumnIndex(COLUMN_AVATAR);
            int columnIndexHasPhoneNumber = regularCursor.getColumnIndex(COLUMN_HAS_PHONE_NUMBER);
            int columnIndexLookupKey = regularCursor.getColumnIndex(COLUMN_LOOKUP_KEY);
            int columnIndexSortKeyPrimary = regularCursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
            // item_type sits one past the last query column, matching the MatrixCursor layout.
            int columnIndexType = regularCursor.getColumnCount();
            // One array is reused for every added row, and only the id, name, avatar, phone flag,
            // lookup key and type slots are ever written, so the alternative-name and sort-key
            // columns stay null in every row.
            String[] values = new String[regularCursor.getColumnCount() + 1];
            do {
                final String name = regularCursor.getString(columnIndexName);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
                    // Header key is the first character of the trimmed name, upper-cased; e.g. "
                    // bob" and "Bella" both give "B", so a new header appears only when this
                    // letter differs from the previous one.
                    String letter = String.valueOf(name.trim().charAt(0)).toUpperCase();
                    if (!letter.equals(previousLetter)) {
                        // Header rows use id -1, the letter as name, empty avatar and lookup key,
                        // and a phone flag of 0.
                        values[columnIndexId] = "-1";
                        values[columnIndexName] = letter;
                        values[columnIndexAvatar] = "";
                        values[columnIndexHasPhoneNumber] = "0";
                        values[columnIndexLookupKey] = "";
                        values[columnIndexType] = String.valueOf(PHONE_CONTACTS_ITEM_TYPE_HEADER);
                        cursor.addRow(values);

                        previousLetter = letter;
                    }
                    values[columnIndexId] = regularCursor.getString(columnIndexId);
                    values[columnIndexName] = name;
                    values[columnIndexAvatar] = regularCursor.getString(columnIndexAvatar);
                    values[columnIndexHasPhoneNumber] = regularCursor.getString(columnIndexHasPhoneNumber);
                    values[columnIndexLookupKey] = regularCursor.getString(columnIndexLookupKey);
                    values[columnIndexType] = String.valueOf(PHONE_CONTACTS_ITEM_TYPE_CONTACT);
                    cursor.addRow(values);
                } else {
                    // Blank or whitespace-only names are left out of the result; the id,
                    // alternative name, lookup key and sort key are logged instead so such
                    // contacts can be traced.
                    CustomEvent event = new CustomEvent(ANSWERS_EVENT_NAME)
                            .putCustomAttribute(COLUMN_ID, regularCursor.getString(columnIndexId))
                            .putCustomAttribute(COLUMN_NAME_ALT, regularCursor.getString(columnIndexNameAlt))
                            .putCustomAttribute(COLUMN_LOOKUP_KEY, regularCursor.getString(columnIndexLookupKey))
                            .putCustomAttribute(ContactsContract.Contacts.SORT_KEY_PRIMARY, regularCursor.getString(columnIndexSortKeyPrimary));
                    if (user != null) {
                        event.putCustomAttribute(ANSWERS_ATTRIBUTE_USER_ID, String.valueOf(user.getId()));
                    }
                    Answers.getInstance().logCustom(event);
                }
            } while (regularCursor.moveToNext());
            // The query cursor is closed only on this path; the returned MatrixCursor belongs to
            // the caller.
            regularCursor.close();
            return cursor;
        }
        return regularCursor;
    }

    /**
     * Reads from the cursor's current position onward with moveToNext, so a fresh cursor
     * positioned before its first row is read in full. The cursor is closed in every case, even
     * when reading throws.
     */
    public static List<PhoneContactItem> getPhoneContactItemFromCursor(Cursor cursor) {
        List<PhoneContactItem> list = new ArrayList<>();

        // Keyed by name plus id and insertion-ordered, so repeated rows collapse to their first
        // occurrence while cursor order is kept; e.g. header "A" with id -1 gets the key "A-1".
        Map<String, PhoneContact> phoneContactMap = new LinkedHashMap<>(1);
        try {
            while (cursor.moveToNext()) {
                String avatar = cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR));
                if (!TextUtils.isEmpty(avatar)) {
                    avatar = avatar.replace("/photo", "");
                }
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                String lookupKey = cursor.getString(cursor.getColumnIndex(COLUMN_LOOKUP_KEY));
                int type = cursor.getInt(cursor.getColumnIndex(COLUMN_ITEM_TYPE));
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                // The phone flag counts as true only when the stored value is exactly 1.
                boolean hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(COLUMN_HAS_PHONE_NUMBER)) == 1;

                PhoneContact phoneContact = phoneContactMap.get(name + id);

                if (phoneContact == null) {
                    phoneContact = new PhoneContact(id, name, avatar, type);
                    phoneContact.setHasPhoneNumber(hasPhoneNumber);
                    phoneContact.setLookupKey(lookupKey);
                    phoneContactMap.put(name + id, phoneContact);
                }

            }
        } finally {
            cursor.close();
        }

        Collection<PhoneContact> values = phoneContactMap.values();
        for (PhoneContact phoneContact : values) {
            // Any type other than the contact type, including the header type, becomes a Header
            // item.
            if (phoneContact.getType() == PHONE_CONTACTS_ITEM_TYPE_CONTACT) {
                list.add(new PhoneContactItem.Contact(phoneContact));
            } else {
                list.add(new PhoneContactItem.Header(phoneContact));
            }
        }
        return list;
    }


    /**
     * Queries phone rows by the contact's lookup key, ordered by row id, and returns an empty list
     * when the query gives no cursor. Each row contributes its normalized number or, when that is
     * empty, its raw number, so an entry can still be null or empty if both are.
     */
    public static List<String> getPhoneNumbers(PhoneContact phoneContact) {
        ContentResolver cr = SftyApplication.getAppContext().getContentResolver();
        Cursor cur = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{COLUMN_PHONE_NUMBER, COLUMN_NORMALIZED_PHONE_NUMBER},
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?",
                new String[]{phoneContact.getLookupKey()},
                ContactsContract.CommonDataKinds.Phone._ID);
        if (cur == null) {
            return Collections.emptyList();
        }
        List<String> phoneNumbers = new ArrayList<>();
        if (cur.moveToFirst()) {
            int columnIndexData = cur.getColumnIndex(COLUMN_PHONE_NUMBER);
            int columnIndexNormalizedData = cur.getColumnIndex(COLUMN_NORMALIZED_PHONE_NUMBER);
            do {
                String phoneNumber = cur.getString(columnIndexNormalizedData);

                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = cur.getString(columnIndexData);
                }
                phoneNumbers.add(phoneNumber);
            } while (cur.moveToNext());
        }
        // The cursor is closed only after all rows are read.
        cur.close();
        return phoneNumbers;
    }
}
