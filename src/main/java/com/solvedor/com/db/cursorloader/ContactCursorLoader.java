package com.solvedor.com.db.cursorloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.solvedor.com.helper.AppPermissionsHelper;

/**
 * Loads the device contacts that have a phone number, optionally filtered by name or number
 */
public class ContactCursorLoader extends AsyncTaskLoader<Cursor> {
	
	protected String query = null;
	protected Cursor cursor;
	
	public ContactCursorLoader(Context context, String query) {
		super(context);
		this.query = query;
	}
	
	public ContactCursorLoader(Context context) {
		super(context);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
	 */
	@Override
	public Cursor loadInBackground() {
		Cursor sourceCursor = null;
		String[] PROJECTION;
		String selection;
		String[] selectionArgs;
		PROJECTION = new String[]{ Contacts._ID,
				Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI, Phone.NUMBER};
		// Only Data rows of the phone mimetype are read, so each contact appears once for each
		// phone number.
		selection = "has_phone_number!= 0 AND mimetype=?";
		final boolean hasQuery = !TextUtils.isEmpty(query);
		ContentResolver cr = getContext().getContentResolver();
		if (hasQuery) {
			// Matches the trimmed query anywhere in the name or number, e.g. "ann" matches
			// "Joanna".
			String likeArg = "%" + query.trim() + "%";
			// also match records by their phone number
			selection += " AND (display_name LIKE ? OR data1 LIKE ?)";
			selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE, likeArg, likeArg};
		} else {
			selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE};
		}
		// Without contacts permission no query runs and the loader delivers null.
		if (AppPermissionsHelper.checkPermissionContacts(getContext())) {
			sourceCursor = cr.query(
					Data.CONTENT_URI,
					PROJECTION,                        // Which columns to return.
					selection,                        // Which rows to return.
					selectionArgs,					// Selection arguments.
					Contacts.DISPLAY_NAME              // Put them in ascending order.
					);
		}

		if (sourceCursor == null) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(PROJECTION);

		// Rows are copied into a MatrixCursor so duplicates can be dropped.
		if (sourceCursor.moveToFirst()) {
			String lastAddedNumber = "";
			do {
				int idIndex = sourceCursor.getColumnIndex(Contacts._ID);
				int displayNameIndex = sourceCursor.getColumnIndex(Contacts.DISPLAY_NAME);
				int thumbUriIndex = sourceCursor.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI);
				String number = sourceCursor.getString(sourceCursor.getColumnIndex(Phone.NUMBER));
				String[] values = new String[]{
						sourceCursor.getString(idIndex),
						sourceCursor.getString(displayNameIndex),
						sourceCursor.getString(thumbUriIndex),
						number
				};
				// skip consecutive rows with the same number
				if (cursor.getCount() > 0 && TextUtils.equals(lastAddedNumber, number)){
					continue;
				} else {
					lastAddedNumber = number;
				}
				cursor.addRow(values);
			} while (sourceCursor.moveToNext());
			sourceCursor.close();
			return cursor;
		}
		// With no rows, the empty source cursor itself is returned.
		return sourceCursor;
	}
	
	@Override
    public void deliverResult(Cursor data) {
		// A result that arrives after reset is never used, so it is closed here.
		if (isReset()) {
			// the loader has been reset
			if (data != null) {
	        	data.close();
	        }
			return;
		}
		Cursor oldCursor = cursor;
		cursor = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		// The old cursor is closed only after the new one is delivered, so the UI never holds a
		// closed cursor.
		if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
			oldCursor.close();
        }
    }

    /**
     * Starts an asynchronous load of the contacts list data. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     *
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
    	if (cursor == null) {
            forceLoad();
        } else {
            deliverResult(cursor);

            // A change flagged while stopped triggers a reload after the cached cursor is shown.
            if (takeContentChanged()) {
            	forceLoad();
            }
        }
    }

    @Override
	protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
    	// A cancelled load's cursor is never delivered, so it is closed here.
    	if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null) {
            if (!cursor.isClosed()) {
            	cursor.close();
            }
            cursor = null;
        }
    }
    
    /**
     * Exceptions from onContentChanged are printed, not passed on.
     */
    public void onChange() {
    	try {
    		onContentChanged();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	

}
