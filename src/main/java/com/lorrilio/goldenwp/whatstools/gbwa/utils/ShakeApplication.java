/*
 * When the app process starts on API 26 and up, creates the "Shake Service" notification channel
 * that ShakeService uses for its foreground notification. Earlier releases have no channels, and
 * creating the channel again leaves an existing one unchanged.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

public class ShakeApplication extends Application {
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("Shake Service", "Shake Service", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }
}
