/*
 * Loads the title, latest sensor readings and connection flags for a single imp by id, using raw
 * SQL instead of the DAO and prepared query passed in.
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
 * Loads imp's main params, e.g. temperature, humidity, battery, signal
 */

public class OrmLiteImpMainParamsCursorLoader extends OrmLiteCursorLoader<Imp> {

	/**
	 * Fixed at construction; each load queries only this id.
	 */
	private int impId;

	public OrmLiteImpMainParamsCursorLoader(Context context, Dao<Imp, Integer> dao, PreparedQuery<Imp> query, int impId) {
		super(context, dao, query);
		this.impId = impId;
	}

	@Override
	public Cursor loadInBackground() {
		DatabaseHelper helper = new DatabaseManager().getHelper();
		SQLiteDatabase db = helper.getReadableDatabase();

		// The LEFT JOIN still returns the imp's title, channel and flags when it has no status
		// row, leaving the readings null; an id with no imp yields an empty cursor.
		String queryString = "SELECT table_imp.title, table_imp_status.temperature, table_imp_status.battery, " +
				"table_imp_status.humidity, table_imp_status.signal, table_imp.channel, table_imp.is_connected, " +
				"table_imp.is_default FROM table_imp " +
				"LEFT JOIN table_imp_status ON table_imp.last_status_id = table_imp_status._id " +
				"WHERE table_imp._id = "+impId;
		Cursor cursor = db.rawQuery(queryString, null);
		// runs the query on the background thread
		cursor.getCount();

		return cursor;
	}

}
