/*
 * Wraps a writable SQLite database holding two tables: unlock records tied to a category, and
 * favourite ringtone records tied to a ringtone id. A caller constructs it with a Context, calls
 * open to build the helper and get the database, runs inserts, queries and updates, then calls
 * close. Every read returns a Cursor already moved to its first row, which the caller must check
 * and close. Table and column names come from DatabaseHelper, which also creates and upgrades the
 * schema.
 */
package com.dalridex.freetones.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    /**
     * Null until open runs, so every data method needs open to have been called first.
     */
    private SQLiteDatabase database;
    private Context context;
    private DatabaseHelper dbHelper;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase may create or upgrade the file through DatabaseHelper's onCreate or
     * onUpgrade; returning this lets construction and open be chained.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The same string goes into both the start and end time columns; SQLiteDatabase.insert returns
     * -1 instead of throwing when a NOT NULL column gets null, and that result is dropped here.
     */
    public void insert(int categoryid, int pos, String starttime, String is_premium) {

        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.CATID, categoryid);
        contentValue.put(DatabaseHelper.POSITION, pos);
        contentValue.put(DatabaseHelper.START_TIME, starttime);
        contentValue.put(DatabaseHelper.END_TIME, starttime);
        contentValue.put(DatabaseHelper.TAG, is_premium);


        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }


    /**
     * IS_FAV is stored as 1 or 0. Nothing checks for an existing row with this ringtone id, so two
     * calls add two rows, and getFavvalue and favupdate then match both.
     */
    public void fav_insert(int ringtoneId, String FILEPATH, int TOTAL_VIEW, String TITLE, int DOWNLOAD, boolean IS_FAV, String FEATURE) {

        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.RINGTONE_ID, ringtoneId);
        contentValue.put(DatabaseHelper.FILEPATH, FILEPATH);
        contentValue.put(DatabaseHelper.TOTALVIEW, TOTAL_VIEW);
        contentValue.put(DatabaseHelper.TITLE, TITLE);
        contentValue.put(DatabaseHelper.TOTAL_DOWNLOAD, DOWNLOAD);
        contentValue.put(DatabaseHelper.IS_FAV, IS_FAV ? 1 : 0);
        contentValue.put(DatabaseHelper.FEATURE, FEATURE);


        database.insert(DatabaseHelper.FAV_TABLE, null, contentValue);
    }

    /**
     * Matches on the category column, not _id, so getadvalue(3) returns every unlock row whose
     * categoryid is 3.
     */
    public Cursor getadvalue(long id) {
        String[] allColumns = new String[]{DatabaseHelper._ID, DatabaseHelper.CATID,
                DatabaseHelper.POSITION, DatabaseHelper.START_TIME,
                DatabaseHelper.END_TIME, DatabaseHelper.TAG};


        Cursor c = database.query(DatabaseHelper.TABLE_NAME, allColumns,

                DatabaseHelper.CATID + "=?", new String[]{String.valueOf(id)},
                null, null, null, null);
        if (c != null) {
            // On an empty result moveToFirst returns false and the cursor stays before the first
            // row, so callers need getCount before reading columns.
            c.moveToFirst();
        }
        return c;
    }

    public Cursor getFavvalue(int id) {
        String[] allColumns = new String[]{DatabaseHelper._ID, DatabaseHelper.RINGTONE_ID,
                DatabaseHelper.FILEPATH, DatabaseHelper.TOTALVIEW, DatabaseHelper.TITLE, DatabaseHelper.TOTAL_DOWNLOAD,
                DatabaseHelper.IS_FAV, DatabaseHelper.FEATURE};


        // Selects every column of the favourite rows whose ringtone id equals id; the quoted value
        // is converted by SQLite to match the INTEGER column.
        String query = "SELECT * FROM " + DatabaseHelper.FAV_TABLE + " WHERE " + DatabaseHelper.RINGTONE_ID + " = '" + id + "'";
        Cursor c = database.rawQuery(query, null);


        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public Cursor fetch() {
        String[] allColumns = new String[]{DatabaseHelper._ID, DatabaseHelper.RINGTONE_ID,
                DatabaseHelper.FILEPATH, DatabaseHelper.TOTALVIEW, DatabaseHelper.TITLE, DatabaseHelper.TOTAL_DOWNLOAD,
                DatabaseHelper.IS_FAV, DatabaseHelper.FEATURE};


        // No selection, grouping or ordering, so every favourite row is returned in storage order.
        Cursor c = database.query(DatabaseHelper.FAV_TABLE, allColumns,


                null, null,
                null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Rewrites all editable columns of the unlock row with this _id, again copying st into both
     * time columns; returns the number of rows changed, 0 when no row has that _id.
     */
    public int update(long _id, int catid, int p, String st, String is_premium) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.CATID, catid);
        contentValues.put(DatabaseHelper.POSITION, p);
        contentValues.put(DatabaseHelper.START_TIME, st);
        contentValues.put(DatabaseHelper.END_TIME, st);
        contentValues.put(DatabaseHelper.TAG, is_premium);

        int i = database.update(
                DatabaseHelper.TABLE_NAME, contentValues,
                DatabaseHelper._ID + " = " + _id, null);
        return i;
    }


    /**
     * Here _id is matched against the ringtone id column, so every favourite row for that ringtone
     * is rewritten while the ringtone id itself stays as it was; returns the count of rows
     * changed.
     */
    public int favupdate(int _id, String FILEPATH, int TOTAL_VIEW, String TITLE, int DOWNLOAD, boolean IS_FAV, String FEATURE) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.FILEPATH, FILEPATH);
        contentValues.put(DatabaseHelper.TOTALVIEW, TOTAL_VIEW);
        contentValues.put(DatabaseHelper.TITLE, TITLE);
        contentValues.put(DatabaseHelper.TOTAL_DOWNLOAD, DOWNLOAD);
        contentValues.put(DatabaseHelper.IS_FAV, IS_FAV ? 1 : 0);
        contentValues.put(DatabaseHelper.FEATURE, FEATURE);

        return database.update(DatabaseHelper.FAV_TABLE, contentValues,
                DatabaseHelper.RINGTONE_ID + " = " + _id, null);
    }

    public void delete(long _id) {
        // Matches the primary key, so at most one unlock row is removed; an unknown id removes
        // nothing.
        database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper._ID + "=" + _id, null);
    }

    /**
     * Changes only the category and premium tag of the unlock row with this _id, keeping its
     * position and times; returns the count of rows changed.
     */
    public int updateTwo(int _id, int categoryid, String is_premium) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.CATID, categoryid);
        contentValues.put(DatabaseHelper.TAG, is_premium);
        int i = database.update(
                DatabaseHelper.TABLE_NAME, contentValues,
                DatabaseHelper._ID + " = " + _id, null);
        return i;
    }


}
