/*
 * Loads trustees as one merged cursor: pending ones first, then the user's own, with each group
 * led by a separator row only when it has rows. Both groups come from the same raw SQL query with
 * a different trustee_type. The helper and the current user id are fetched once, in the
 * constructor.
 */
package com.solvedor.com.db.cursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.R;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.enums.TrusteeType;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;

public class TrusteesCursorLoader extends OrmLiteCursorLoader<Trustee> {

	public static final int TYPE_SEPARATOR = -1;

	public static final String COLUMN_SEPARATOR_ICON = "separator_icon";
	public static final String COLUMN_SEPARATOR_TITLE = "separator_title";

	private DatabaseHelper helper;
	private int currentUserId;

	public TrusteesCursorLoader(Context context, Dao<Trustee, Integer> dao, PreparedQuery<Trustee> query) {
		super(context, dao, query);
		helper = new DatabaseManager().getHelper();
		// Read on the constructing thread and kept for the loader's life; it drives the sort order
		// in every query.
		currentUserId = new UserDao(context).getCurrent().getId();
	}

	@Override
	public Cursor loadInBackground() {
		Cursor pendingCursor = getTrusteesCursor(TrusteeType.PENDING);
		Cursor myTrusteeCursor = getTrusteesCursor(TrusteeType.MY_TRUSTEE);

		// MergeCursor skips null entries, so an empty group loses its header: 0 pending and 2 own
		// trustees give three rows, the my_trustees separator and then those two.
		Cursor cursor = new MergeCursor(new Cursor[] {
				pendingCursor.getCount() == 0 ? null : generateSeparatorCursor(R.drawable.manage_trustee, "title_pending"), pendingCursor,
				myTrusteeCursor.getCount() == 0 ? null : generateSeparatorCursor(R.drawable.my_trustees, "my_trustees"), myTrusteeCursor
		});
		return cursor;
	}

	private Cursor getTrusteesCursor(TrusteeType type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The expression user_id = currentUserId is 0 or 1 and sorts ascending, so other users'
		// trustees come first and the current user's come last; for example, with id 7, user 3
		// sorts before user 7.
		String query = "SELECT _id, trustee_type, status, user_id, alias_table_contact.* FROM table_trustee INNER JOIN "+
				"(SELECT table_contact._id AS alias_id, table_contact.full_name, " +
				"table_contact.has_avatar, table_contact.contact_color, table_contact.avatar " +
				"FROM table_contact) AS alias_table_contact " +
				"ON table_trustee.contact_id = alias_table_contact.alias_id " +
				"WHERE table_trustee.trustee_type = " + type.ordinal() +
				" ORDER BY user_id = " + currentUserId;

		return db.rawQuery(query, null);
	}

	private Cursor generateSeparatorCursor(int icon, String text) {
		MatrixCursor cursor = new MatrixCursor(new String[] {
				"_id", "trustee_type", COLUMN_SEPARATOR_ICON, COLUMN_SEPARATOR_TITLE
		});

		// The separator puts -1 in trustee_type, which is how readers tell it from real trustee
		// rows.
		cursor.addRow(new Object[] {
				Integer.MAX_VALUE, TYPE_SEPARATOR, icon, text
		});

		return cursor;
	}
}
