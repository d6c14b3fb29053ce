/*
 * Builds one cursor for the follow-me list from three raw SQL queries, one per FollowMeType, each
 * preceded by a one-row separator cursor. The helper field is set at the start of each load and
 * then used by every per-type query. Each header's description depends on whether its section came
 * back empty.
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
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.enums.FollowMeType;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;

/**
 * Loads follow-me sessions divided into 3 parts, each preceded by a separator row:
 * - following, 
 * - avaliable 
 * - ended.
 * Order same as displayed!
 */
public class OrmLiteFollowersCursorLoader extends OrmLiteCursorLoader<FollowMe> {

	/**
	 * Value placed in the separator row's type column; real rows carry their FollowMeType ordinal
	 * there.
	 */
	public static final int TYPE_SEPARATOR = -1;

	public static final String COLUMN_SEPARATOR_ICON = "separator_icon";
	public static final String COLUMN_SEPARATOR_TITLE = "separator_title";
	public static final String COLUMN_SEPARATOR_DESC = "separator_desc";

	private DatabaseHelper helper;

	public OrmLiteFollowersCursorLoader(Context context, Dao<FollowMe, Integer> dao, PreparedQuery<FollowMe> query) {
		super(context, dao, query);
	}

	@Override
	public Cursor loadInBackground() {
		helper = new DatabaseManager().getHelper();
		Cursor followingCursor = fetchCursorByType(FollowMeType.FOLLOWING);
		Cursor availableCursor = fetchCursorByType(FollowMeType.AVAILABLE);
		Cursor endedCursor = fetchCursorByType(FollowMeType.ENDED);

		// An empty section still gets its header with the no-sessions text: zero following rows
		// gives "have_no_active_followOthers_sessions", while one or more gives "following_info".
		Cursor followingHeader = generateSeparatorCursor(R.drawable.you_following, "you_are_following",
				followingCursor.getCount() > 0 ? "following_info" : "have_no_active_followOthers_sessions");
		Cursor availableHeader = generateSeparatorCursor(R.drawable.manage_invitation, "available",
				availableCursor.getCount() > 0 ? "available_info" : "have_no_avaliable_followOthers_sessions");
		Cursor endedHeader = generateSeparatorCursor(R.drawable.end_following, "ended",
				endedCursor.getCount() > 0 ? "ended_info" : "have_no_ended_followOthers_sessions");

		// Merge order is display order: following, then available, then ended.
		Cursor cursor = new MergeCursor(new Cursor[] {
				followingHeader, followingCursor,
				availableHeader, availableCursor,
				endedHeader, endedCursor
		});
		return cursor;
	}


	private Cursor fetchCursorByType(FollowMeType type) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The LEFT JOIN keeps sessions whose user_id has no table_user row, with first_name and
		// has_avatar null; the most recent updated_at comes first.
		String query = "SELECT table_follow_me._id, table_follow_me.user_avatar, table_follow_me.user_name, " +
				"table_follow_me.created_at, table_follow_me.type, table_follow_me.is_changed, " +
				"table_user.first_name, table_user.has_avatar " +
				"FROM table_follow_me " +
				"LEFT JOIN table_user ON table_follow_me.user_id = table_user._id " +
				"WHERE table_follow_me.type = " + type.ordinal() + " ORDER BY table_follow_me.updated_at DESC";

		return db.rawQuery(query, null);
	}

	private Cursor generateSeparatorCursor(int icon, String text, String desc) {
		MatrixCursor cursor = new MatrixCursor(new String[] {
				"_id", "type", COLUMN_SEPARATOR_ICON, COLUMN_SEPARATOR_TITLE, COLUMN_SEPARATOR_DESC
		});

		// Every separator row uses Integer.MAX_VALUE as _id and has only these five columns, so
		// readers tell headers apart by the type column.
		cursor.addRow(new Object[] {
				Integer.MAX_VALUE, TYPE_SEPARATOR, icon, text, desc
		});

		return cursor;
	}
}
