package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import java.text.SimpleDateFormat;

/**
 * Names the chat screens read. Every table and column points at notification_history, the one
 * table NotificationService fills: a chat is the set of rows with the same title.
 */
public class ChatConstants {
    /**
     * Intent extra that carries the chat name to ChatListActivity.
     */
    public static final String KEY_TITLE = "title";

    public static final String TABLE_NAME = DbContract.TABLE_HISTORY;
    public static final String TABLE_MESSAGES = DbContract.TABLE_HISTORY;
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = DbContract.COLUMN_TITLE;
    public static final String COLUMN_CHAT = DbContract.COLUMN_TITLE;
    public static final String COLUMN_MESSAGE = DbContract.COLUMN_MESSAGE;
    public static final String COLUMN_DATETIME = DbContract.COLUMN_CREATED_AT;
    public static final String COLUMN_DATE = DbContract.COLUMN_CREATED_AT;

    /**
     * The format NotificationService writes created_at in.
     */
    public static final SimpleDateFormat STORED_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = STORED_DATE_FORMAT;
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm");
}
