/*
 * Listens to posted status-bar notifications and keeps a history of WhatsApp messages in SQLite,
 * so that a message later replaced by "This message was deleted" can be recovered. Each ordinary
 * WhatsApp notification is stored in notification_history under its URL-encoded sender, text and
 * formatted post time. When the deletion placeholder arrives, the stored rows with the same sender
 * and second are copied into notification_delete_history and announced through a local
 * notification that opens WhatsDeleteActivity. onCreate must run first, because it sets the
 * context and database helper that the other methods use.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import androidx.core.app.NotificationCompat;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsDeleteActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationService extends NotificationListenerService {

    /**
     * Fetched again from the helper on every posted notification, and never closed in this class.
     */
    SQLiteDatabase database;
    DatabaseHelper dbHelper;

    /**
     * The application context set in onCreate. showNotification builds its alert and back stack
     * with it.
     */
    Context context;

    /**
     * Posts an alert with a title and a big-text message, vibration and the default sound. Tapping
     * it opens WhatsDeleteActivity above its declared parent stack.
     */
    private void showNotification(String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists keeps the user's existing settings for
            // it, so calling this for every alert is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000});
            builder.setChannelId("channel-01");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        builder.setSmallIcon(getNotificationIcon());
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        // On API 26 and up, the channel's vibration and sound settings apply. These builder
        // settings take effect only on older releases.
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent intent = new Intent(this.context, WhatsDeleteActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
        stackBuilder.addParentStack(WhatsDeleteActivity.class);
        stackBuilder.addNextIntent(intent);
        // Every alert uses request code 0 with FLAG_UPDATE_CURRENT, so all alerts share one
        // PendingIntent, and each new alert updates its extras.
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        notificationManager.notify(generateNotificationId(), builder.build());
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= 21) {
            return R.mipmap.ic_launcher;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Builds the id from the day of the month plus hours, minutes and seconds read as one number.
     * For example, the 7th at 14:05:09 gives "07140509", which is 7140509. The largest value,
     * 31235959, fits in an int. Two alerts in the same second get the same id, so the later one
     * replaces the earlier.
     */
    public int generateNotificationId() {
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(new Date()));
    }

    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        this.dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * Reads the package, post time, title and text of each posted notification, with nulls
     * replaced by "". Only WhatsApp notifications go further: either they are saved to the
     * history, or, for a deletion placeholder, they are matched against that history.
     */
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        try {
            String packageName = statusBarNotification.getPackageName();
            long when = statusBarNotification.getNotification().when;
            Log.i("time", when + "");
            // This string is the key that links a deletion notice to its stored message. It is
            // accurate to the second and uses the 12-hour "hh" with no AM/PM marker, so a post at
            // 14:05:09 is stored as 02:05:09.
            String createdAt = DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date(when)).toString();
            Log.i("time====>>>>>", createdAt);
            String title = statusBarNotification.getNotification().extras.getString("android.title");
            String text = statusBarNotification.getNotification().extras.getString("android.text");
            statusBarNotification.getNotification().extras.getString("android.subText");
            if (packageName == null) {
                packageName = "";
            }
            if (title == null) {
                title = "";
            }
            if (text == null) {
                text = "";
            }
            // The inserts below need a writable database. getReadableDatabase returns one unless
            // the database can only be opened read-only.
            this.database = this.dbHelper.getReadableDatabase();
            // The package must match exactly. A title such as "Team (3 messages)" keeps only "Team
            // ", and the trailing space is trimmed before encoding.
            if (packageName.equals("com.whatsapp")) {
                // keep only the part of the title before any '('
                String sender = title.split("\\(")[0];
                if (sender == null) {
                    sender = "";
                }
                // Skips WhatsApp's summary notifications: those titled exactly "WhatsApp" and
                // those whose text contains "new messages" in any letter case.
                if (!sender.equals("WhatsApp") && !text.toLowerCase().contains("new messages")) {
                    Log.i("NOTI========>", "onNotificationPosted: " + sender);
                    Log.i("NOTI MESS========>", "onNotificationPosted: " + text);
                    if (text.equals("This message was deleted")) {
                        // look up the stored message that was posted at the same time by the same sender
                        Cursor cursor = this.database.rawQuery("SELECT notification_message FROM notification_history where created_at='"
                                + createdAt + "' and notification_title='" + URLEncoder.encode(sender.trim(), "utf-8") + "'", null);
                        // The sender is encoded the same way as when it was stored, so the titles
                        // compare equal. Every stored message from this sender at that second is
                        // handled, not only the first.
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                String message = cursor.getString(cursor.getColumnIndex("notification_message"));
                                Log.d("Datasen=========d", message);
                                if (message != null) {
                                    String query = "SELECT * FROM notification_delete_history where notification_message=? and notification_title=?";
                                    AppUtils.log("+++++++", query);
                                    Cursor deletedCursor = this.database.rawQuery(query,
                                            new String[]{message, URLEncoder.encode(sender.trim(), "utf-8")});
                                    AppUtils.log("query list size cur", "" + deletedCursor.getCount());
                                    // A message already in the delete history is neither inserted
                                    // again nor announced, so repeated deletion notices for it
                                    // raise only one alert.
                                    if (deletedCursor.getCount() <= 0) {
                                        ContentValues values = new ContentValues();
                                        values.put(DbContract.COLUMN_TITLE, "" + URLEncoder.encode(sender.trim(), "utf-8"));
                                        values.put(DbContract.COLUMN_MESSAGE, "" + message);
                                        values.put(DbContract.COLUMN_CREATED_AT, "" + createdAt);
                                        this.database.insert(DbContract.TABLE_DELETE_HISTORY, null, values);
                                        // For a sender named Alice, the title reads "Alice Was
                                        // Message Deleted !".
                                        showNotification(sender + " Was Message Deleted !", "" + message);
                                    }
                                    deletedCursor.close();
                                }
                            } while (cursor.moveToNext());
                        }
                        // The return stops the placeholder text itself from being stored as a
                        // message below.
                        cursor.close();
                        return;
                    }
                    // Each distinct pair of sender and text is stored only once. A later
                    // notification with the same text from the same sender keeps the first row and
                    // its time.
                    String query = "SELECT * FROM notification_history where notification_message=? and notification_title=?";
                    AppUtils.log("+++++++", query);
                    // URLEncoder turns spaces into '+', so "Alice Smith" is stored as
                    // "Alice+Smith".
                    String encodedTitle = URLEncoder.encode(sender.trim(), "utf-8");
                    try {
                        Cursor cursor = this.database.rawQuery(query, new String[]{text, encodedTitle});
                        AppUtils.log("query list size cur", "" + cursor.getCount());
                        if (cursor.getCount() <= 0) {
                            ContentValues values = new ContentValues();
                            values.put(DbContract.COLUMN_TITLE, "" + URLEncoder.encode(sender.trim(), "utf-8"));
                            values.put(DbContract.COLUMN_MESSAGE, "" + text);
                            values.put(DbContract.COLUMN_CREATED_AT, "" + createdAt);
                            this.database.insert(DbContract.TABLE_HISTORY, null, values);
                        }
                        cursor.close();
                    } catch (SQLiteException e) {
                        // A database error is logged and this notification is not stored.
                        e.printStackTrace();
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this catch exists only because
            // URLEncoder.encode declares the exception.
            e.printStackTrace();
        }
    }

    /**
     * Removals are only logged, and the stored history is left as it is.
     */
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Log.i("MED=======>", "Notification Removed");
        if (statusBarNotification.getPackageName().contains("com.whatsapp")) {
            Log.i("test1", "-whatsapp removed");
        }
    }
}
