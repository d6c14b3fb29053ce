/*
 * Loads, on a background thread, a cursor of default device names paired with icon codes from the
 * localized string table. Rows whose ids start with the place-name prefix are joined to rows with
 * the icon-code prefix on the rest of the id.
 */
package com.solvedor.com.linkup.wizard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;

import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.DatabaseManager;

public class DeviceNameCursorLoader extends CursorLoader {
    private DatabaseHelper helper;

    public final static String PREFIX_PLACE_NAME = "linkup_wizard_default_device_name_";
    public final static String PREFIX_ICON_CODE = "linkup_wizard_default_icon_code_";
    public final static String COLUMN_NAME_PLACE_NAME = "PLACE_NAME";
    public final static String COLUMN_NAME_PLACE_KEY = "_id";
    public final static String COLUMN_NAME_ICON_CODE = "ICON_CODE";

    public DeviceNameCursorLoader(Context context) {
        super(context);
        helper = new DatabaseManager().getHelper();
    }

    @Override
    public Cursor loadInBackground() {
        // Example: ids linkup_wizard_default_device_name_kitchen and
        // linkup_wizard_default_icon_code_kitchen both reduce to kitchen and form one row. The
        // left join keeps places with no icon and leaves ICON_CODE null, and rows sort by the
        // shared suffix. The key is aliased to _id, the column name CursorAdapter requires.
        String query = " SELECT" +
                "  TABLE_PLACE._id AS _id," +
                "  TABLE_PLACE.message AS PLACE_NAME," +
                "  TABLE_ICON.message AS ICON_CODE" +
                "  FROM (SELECT _id, message, REPLACE(_id, '" + PREFIX_PLACE_NAME + "', '') AS PLACE_ID" +
                " FROM table_localized_string " +
                " WHERE _id LIKE '"+ PREFIX_PLACE_NAME + "%' ) AS TABLE_PLACE " +
                " LEFT JOIN (SELECT message, REPLACE(_id, '" + PREFIX_ICON_CODE+"', '') AS ICON_ID " +
                "FROM table_localized_string " +
                " WHERE _id LIKE '" + PREFIX_ICON_CODE + "%' ) AS TABLE_ICON " +
                "ON TABLE_PLACE.PLACE_ID = TABLE_ICON.ICON_ID " +
                "ORDER BY TABLE_PLACE.PLACE_ID";
        SQLiteDatabase db = helper.getReadableDatabase();

        return db.rawQuery(query, null);
    }
}
