package com.solvedor.com.start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider (ContactsContract), which a run fills as the phone's contacts app would:
 * contacts with their phone numbers, kept in SQLite and queried as the provider is.
 */
public class PhoneBook extends ContentProvider {

    private SQLiteDatabase mDatabase;

    /** Installs an empty phone book on the phone; the app may read it (READ_CONTACTS is granted by the caller). */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT, "
                + Contacts.DISPLAY_NAME_ALTERNATIVE + " TEXT, " + Contacts.PHOTO_THUMBNAIL_URI + " TEXT, "
                + Contacts.HAS_PHONE_NUMBER + " INTEGER, " + Contacts.LOOKUP_KEY + " TEXT, " + Contacts.SORT_KEY_PRIMARY + " TEXT)");
        mDatabase.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.LOOKUP_KEY + " TEXT, "
                + Phone.DATA + " TEXT, " + Phone.NORMALIZED_NUMBER + " TEXT)");
        // The numbers as the provider serves them (its data rows), each with its contact's name and photo.
        mDatabase.execSQL("CREATE VIEW numbers AS SELECT phones.*, " + Contacts.DISPLAY_NAME + ", " + Contacts.PHOTO_THUMBNAIL_URI + ", "
                + Contacts.HAS_PHONE_NUMBER + ", '" + Phone.CONTENT_ITEM_TYPE + "' AS " + Phone.MIMETYPE
                + " FROM phones JOIN contacts USING (" + Phone.LOOKUP_KEY + ")");
        return true;
    }

    /** Adds a contact with its numbers as typed; the normalized form drops spaces. */
    public PhoneBook add(String name, String... numbers) {
        String lookupKey = "lookup-" + name;
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        contact.put(Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        contact.put(Contacts.LOOKUP_KEY, lookupKey);
        contact.put(Contacts.SORT_KEY_PRIMARY, name);
        mDatabase.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.LOOKUP_KEY, lookupKey);
            phone.put(Phone.DATA, number);
            phone.put(Phone.NORMALIZED_NUMBER, number.replace(" ", ""));
            mDatabase.insert("phones", null, phone);
        }
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.equals(Contacts.CONTENT_URI) ? "contacts" : "numbers";
        return mDatabase.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app only reads the phone book");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the phone book");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the phone book");
    }
}
