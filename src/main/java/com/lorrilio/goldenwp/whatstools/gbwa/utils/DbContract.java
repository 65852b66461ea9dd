package com.lorrilio.goldenwp.whatstools.gbwa.utils;

/**
 * Table and column names of the captured notifications. NotificationService's own raw SQL names
 * the same tables and columns literally.
 */
public class DbContract {
    public static final String TABLE_HISTORY = "notification_history";
    public static final String TABLE_DELETE_HISTORY = "notification_delete_history";
    public static final String COLUMN_TITLE = "notification_title";
    public static final String COLUMN_MESSAGE = "notification_message";
    public static final String COLUMN_CREATED_AT = "created_at";
}
