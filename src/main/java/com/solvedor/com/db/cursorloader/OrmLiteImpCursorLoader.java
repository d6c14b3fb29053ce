/*
 * Loads the imps of one home, each with its latest status readings, through raw SQL rather than
 * the DAO and prepared query given to super.
 */
package com.solvedor.com.db.cursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;
import com.solvedor.com.models.Imp;

import com.j256.ormlite.android.apptools.support.OrmLiteCursorLoader;

/**
 * Loads a list of imps assinged to the exact Home
 */
public class OrmLiteImpCursorLoader extends OrmLiteCursorLoader<Imp> {
	
	/**
	 * Home id and helper are fixed at construction, so a loader serves one home; the helper is
	 * obtained on the constructing thread, not in the background.
	 */
	private int homeId;
	private DatabaseHelper helper;

	public OrmLiteImpCursorLoader(Context context, Dao<Imp, Integer> dao, PreparedQuery<Imp> preparedQuery, int homeId) {
		super(context, dao, preparedQuery);
		this.homeId = homeId;
		helper = new DatabaseManager().getHelper();
	}
	
	@Override
	public Cursor loadInBackground() {
		return queryImps();
	}
	
	/**
	 * Queries 'table_imp' joined with the last imp status for the home
	 */
	protected Cursor queryImps() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The LEFT JOIN keeps imps whose last_status_id matches no status row, with temperature,
		// humidity, signal, battery and updated_at null.
		String query = "SELECT table_imp._id, table_imp.title, table_imp.avatar, " +
				"table_imp.last_status_id, " +
				"table_imp_status.temperature, table_imp_status.humidity, " +
				"table_imp_status.signal, table_imp_status.battery, " +
				"table_imp.is_connected, table_imp.channel, table_imp_status.updated_at " +
				"FROM table_imp " +
				"LEFT JOIN table_imp_status ON table_imp.last_status_id = table_imp_status._id " +
				"WHERE table_imp.home_id = " + homeId;

		return db.rawQuery(query, null);
	}
	
}
