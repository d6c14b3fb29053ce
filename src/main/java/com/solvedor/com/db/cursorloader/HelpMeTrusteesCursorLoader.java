/*
 * Loads every trustee of type MY_TRUSTEE with its contact's name and avatar through raw SQL,
 * ignoring the DAO and prepared query given to the constructor.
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

/**
 * Loads the user's own trustees together with their contact data
 */
public class HelpMeTrusteesCursorLoader extends OrmLiteCursorLoader<Trustee> {
	
	public HelpMeTrusteesCursorLoader(Context context, Dao<Trustee, ?> dao,
			PreparedQuery<Trustee> preparedQuery) {
		super(context, dao, preparedQuery);
	}
	
	@Override
	public Cursor loadInBackground() {
		DatabaseHelper helper = new DatabaseManager().getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Unlike the SMS-alarm query, no notify_by_sms filter applies; that flag and
		// registered_user_id are returned as columns instead. The contact subquery exposes only
		// alias_id, full_name, avatar and has_avatar, so these bare names and _id come from
		// table_trustee.
		String query = "SELECT _id, notify_by_sms, registered_user_id, alias_table_contact.*  FROM table_trustee INNER JOIN "+
				"(SELECT table_contact._id AS alias_id, table_contact.full_name, table_contact.avatar, table_contact.has_avatar " +
				"FROM table_contact) AS alias_table_contact " +
				"ON table_trustee.contact_id = alias_table_contact.alias_id " +
				"WHERE table_trustee.trustee_type = " + TrusteeType.MY_TRUSTEE.ordinal();

		return db.rawQuery(query, null);
	}
	
}
