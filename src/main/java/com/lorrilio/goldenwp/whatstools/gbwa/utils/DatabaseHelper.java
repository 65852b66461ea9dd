/*
 * SQLite helper for notifications.db at version 1. On first open it creates the history table and
 * the delete-history table, both with the same four columns. Because onUpgrade is empty, raising
 * the version number would leave existing tables as they are.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the captured messages and the restored ones, each row with an integer id that grows with
 * every insert.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "notifications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, DbContract.TABLE_HISTORY);
        createTable(db, DbContract.TABLE_DELETE_HISTORY);
    }

    private void createTable(SQLiteDatabase db, String table) {
        // AUTOINCREMENT makes ids grow and never be reused, so ORDER BY id gives insert order.
        // created_at is plain TEXT, so it sorts as a string and not as a date.
        db.execSQL("CREATE TABLE " + table + " (" + ChatConstants.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DbContract.COLUMN_TITLE + " TEXT, " + DbContract.COLUMN_MESSAGE + " TEXT, "
                + DbContract.COLUMN_CREATED_AT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
