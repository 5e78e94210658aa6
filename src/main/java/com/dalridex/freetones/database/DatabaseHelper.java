/*
 * Defines the schema of the ringtone database and creates or upgrades it through SQLiteOpenHelper.
 * A new install runs onCreate, which makes the unlock table and the favourite table. An existing
 * version 1 file gets only the favourite table added in onUpgrade. The column and table constants
 * are shared with DBManager, which builds all its queries and updates from them.
 */
package com.dalridex.freetones.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "RINGTONES.DB";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
     * time the database is opened.
     */
    static final int DB_VERSION = 2;


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static final String _ID = "_id";

    //category
    public static final String CATID = "categoryid";
    public static final String POSITION = "position";
    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";
    public static final String TAG = "is_premium";
    public static final String TABLE_NAME = "UnLocks";
    /**
     * Start time, end time and premium tag are NOT NULL, so every insert into the unlock table
     * must supply all three.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CATID + " INTEGER, "
            + POSITION + " INTEGER, " + START_TIME + " TEXT NOT NULL, "
            + END_TIME + " TEXT NOT NULL, " + TAG + " TEXT NOT NULL);";

    //favourite
    public static final String RINGTONE_ID = "ringtoneId";
    public static final String TOTAL_DOWNLOAD = "totalDownloads";
    public static final String FILEPATH = "filePath";
    public static final String TITLE = "title";
    public static final String TOTALVIEW = "totalViews";
    public static final String IS_FAV = "isfavourite";
    public static final String FEATURE = "ringtoneFeature";
    public static final String FAV_TABLE = "favourite_table";
    /**
     * The upgrade branch below repeats this statement in full, so any change to the favourite
     * schema needs both places edited.
     */
    private static final String CREATE_FAV_TABLE = "create table " + FAV_TABLE + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RINGTONE_ID + " INTEGER, "
            + TOTAL_DOWNLOAD + " INTEGER, " + TOTALVIEW + " INTEGER, " + FILEPATH + " TEXT NOT NULL, "
            + TITLE + " TEXT NOT NULL, " + IS_FAV + " INTEGER , " + FEATURE + " TEXT NOT NULL);";


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_FAV_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // TAG is the premium column name string, used here as the log tag.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        if (newVersion > oldVersion) {
            // A version 1 file already holds the unlock table, so only the favourite table is
            // created; a SQLException is logged and not rethrown.
            if (oldVersion == 1) {
                try {
                    Log.i(TAG, "upgrade 1->2: adding new column");
                    db.execSQL("create table " + FAV_TABLE + "(" + _ID
                            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RINGTONE_ID + " INTEGER, "
                            + TOTAL_DOWNLOAD + " INTEGER, " + TOTALVIEW + " INTEGER, " + FILEPATH + " TEXT NOT NULL, "
                            + TITLE + " TEXT NOT NULL, " + IS_FAV + " INTEGER , " + FEATURE + " TEXT NOT NULL);");
                } catch (SQLException e) {
                    Log.e(TAG, "Error executing SQL: ", e);
                }
            } else {
                Log.w(TAG, "Unknown version " + oldVersion + ". Creating new database.");
                db.execSQL("ALTER TABLE " + DatabaseHelper.TABLE_NAME);
                onCreate(db); //recreate all tables
            }
        } else {
            Log.w(TAG, "Don't know how to downgrade. Will not touch database and hope they are compatible.");
        }
    }
}
