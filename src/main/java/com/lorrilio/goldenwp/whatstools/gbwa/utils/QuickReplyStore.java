/*
 * SQLite helper for quick_reply.db, with one table that holds a message, number and name per reply
 * under an autoincrement sequence key. add inserts a row and writes the new key back into the
 * MediaItem. update matches rows by that key. getReplies builds fresh MediaItems in key order.
 * Each of the three methods closes the helper before returning, so no connection stays open
 * between calls.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved quick replies in their own database. An entry is known by its MediaItem sequence.
 */
public class QuickReplyStore extends SQLiteOpenHelper {
    private static final String TABLE = "quick_reply";

    public QuickReplyStore(Context context) {
        super(context, "quick_reply.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (sequence INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, number TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Leaves sequence out: the database assigns it on insert, and update matches on it rather than
     * rewriting it.
     */
    private ContentValues toValues(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("message", item.getMessage());
        values.put("number", item.getNumber());
        values.put("name", item.getName());
        return values;
    }

    /**
     * Stores the item as a new entry and gives it that entry's sequence.
     */
    public void add(MediaItem item) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // insert returns the new row id, or -1 on failure; on -1 the item keeps whatever
            // sequence it had.
            long sequence = db.insert(TABLE, null, toValues(item));
            if (sequence != -1) {
                item.setSequence((int) sequence);
            }
        } finally {
            // Closing the helper closes its database, so the next call opens it again.
            close();
        }
    }

    /**
     * Rewrites the entry with the item's sequence.
     */
    public void update(MediaItem item) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            // An item whose sequence matches no row updates nothing and raises no error.
            db.update(TABLE, toValues(item), "sequence = ?", new String[]{String.valueOf(item.getSequence())});
        } finally {
            close();
        }
    }

    /**
     * Every entry, oldest first.
     */
    public List<MediaItem> getReplies() {
        List<MediaItem> replies = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // The column indexes 0 to 3 read below follow the order of this projection.
            cursor = db.query(TABLE, new String[]{"sequence", "message", "number", "name"}, null, null, null, null, "sequence ASC");
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.setSequence(cursor.getInt(0));
                item.setMessage(cursor.getString(1));
                item.setNumber(cursor.getString(2));
                item.setName(cursor.getString(3));
                replies.add(item);
            }
        } finally {
            // The query can throw before cursor is assigned; this null check covers that case.
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return replies;
    }
}
