/*
 * A foreground service that watches the accelerometer and opens WhatsApp when the phone is shaken.
 * onStartCommand posts the ongoing notification on the "Shake Service" channel, registers the
 * listener and resets the filter state. Each sensor event updates a smoothed measure of the change
 * in acceleration magnitude; when that measure passes a threshold, the service vibrates and
 * launches WhatsApp. onDestroy unregisters the listener using the sensor manager that
 * onStartCommand sets.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import androidx.core.app.NotificationCompat;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.widget.Toast;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsShakeActivity;

public class ShakeService extends Service {
    public float currentAcceleration;
    public float previousAcceleration;
    public float shakeAcceleration;
    /**
     * Set to true in onStartCommand and written to the "sharedPrefs" file as "switch2" on every
     * sensor event.
     */
    private boolean switchEnabled;
    private SensorManager sensorManager;
    public final SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];
            ShakeService.this.previousAcceleration = ShakeService.this.currentAcceleration;
            // The magnitude of acceleration in m/s², including gravity. A phone at rest reads
            // about 9.81.
            ShakeService.this.currentAcceleration = (float) Math.sqrt((x * x) + (y * y) + (z * z));
            // low-pass filtered change of the acceleration magnitude
            ShakeService.this.shakeAcceleration = (ShakeService.this.shakeAcceleration * 0.9f) + (ShakeService.this.currentAcceleration - ShakeService.this.previousAcceleration);
            // commit writes synchronously, on every sensor event.
            SharedPreferences.Editor edit = ShakeService.this.getSharedPreferences("sharedPrefs", 0).edit();
            edit.putBoolean("switch2", ShakeService.this.switchEnabled);
            edit.commit();
            // Example: starting from rest with a filtered value of 0, a jump in magnitude from
            // 9.81 to 22 gives 12.19, which is above 12 and triggers. Each event shrinks the sum
            // by a factor of 0.9, so steady readings let it decay, but every event while it stays
            // above 12 vibrates and launches again.
            if (ShakeService.this.shakeAcceleration > 12.0f) {
                ((Vibrator) ShakeService.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                Intent launchIntentForPackage = ShakeService.this.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                // There is no launch intent when WhatsApp is not installed, so in that case only
                // the vibration happens.
                if (launchIntentForPackage == null) {
                    return;
                }
                launchIntentForPackage.setPackage("com.whatsapp");
                ShakeService.this.startActivity(launchIntentForPackage);
                Toast.makeText(ShakeService.this.getApplicationContext(), "Opening WhatsApp", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The service is started, not bound, so binding returns null.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        this.sensorManager.unregisterListener(this.sensorListener);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        this.switchEnabled = true;
        // Tapping the ongoing notification opens WhatsShakeActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, WhatsShakeActivity.class), 0);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 28) {
            builder = new NotificationCompat.Builder(this, "Shake Service");
        } else {
            builder = new NotificationCompat.Builder(this, "Shake Service");
        }
        builder.setContentTitle("WhatsNotification Activated!");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        // On API 26 and up, a service started with startForegroundService must call
        // startForeground soon after it starts; id 1 identifies the ongoing notification.
        startForeground(1, builder.build());
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_NORMAL delivers events about every 200 ms.
        this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // start at standard gravity so the first reading does not count as a shake
        this.currentAcceleration = SensorManager.GRAVITY_EARTH;
        this.previousAcceleration = SensorManager.GRAVITY_EARTH;
        this.shakeAcceleration = 0.0f;
        // START_NOT_STICKY means that if the process is killed, the system does not restart the
        // service until it is started again.
        return START_NOT_STICKY;
    }
}
