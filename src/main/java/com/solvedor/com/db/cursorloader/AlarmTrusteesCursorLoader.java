/*
 * Loads the user's own trustees who are to be notified by SMS, each joined with its contact's name
 * and avatar, using raw SQL on the app database instead of the DAO and prepared query passed in.
 */
package com.solvedor.com.db.cursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.enums.TrusteeType;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;

public class AlarmTrusteesCursorLoader extends OrmLiteCursorLoader<Trustee> {
	
	public AlarmTrusteesCursorLoader(Context context, Dao<Trustee, ?> dao,
			PreparedQuery<Trustee> preparedQuery) {
		super(context, dao, preparedQuery);
	}
	
	@Override
	public Cursor loadInBackground() {
		DatabaseHelper helper = new DatabaseManager().getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The subquery renames the contact id to alias_id, so the bare _id can only mean
		// table_trustee._id; trustee_type is matched by enum ordinal, so reordering TrusteeType
		// changes which rows match.
		String query = "SELECT _id, alias_table_contact.* FROM table_trustee INNER JOIN "+
				"(SELECT table_contact._id AS alias_id, table_contact.full_name, table_contact.avatar, table_contact.has_avatar " +
				"FROM table_contact) AS alias_table_contact " +
				"ON table_trustee.contact_id = alias_table_contact.alias_id " +
				"WHERE table_trustee.trustee_type = " + TrusteeType.MY_TRUSTEE.ordinal() +
				" AND table_trustee.notify_by_sms = 1";

		return db.rawQuery(query, null);
	}
	
}
