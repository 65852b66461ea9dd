/*
 * Shows an on/off switch for a background shake service, keeping the choice in the "sharedPrefs"
 * preferences under "switch2". The stored value (default true) decides in onCreate whether
 * ShakeService is started or stopped; after that, toggling the switch starts or stops it. While
 * this screen is open it also listens to the accelerometer, registered in onCreate and
 * unregistered in onDestroy. The listener smooths changes in acceleration magnitude and rewrites
 * the preference on each reading. While the switch is on, it vibrates and shows a toast when the
 * smoothed value passes 12.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ShakeService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WhatsShakeActivity extends AppCompatActivity {

    public String targetPackage;
    /**
     * Hold the last two acceleration magnitudes in m/s²; shakeForce accumulates their difference
     * with decay.
     */
    public float currentAcceleration;
    ImageView backButton;
    SwitchCompat shakeSwitch;

    public float lastAcceleration;

    public float shakeForce;
    public SensorManager sensorManager;

    /**
     * Filled by restoreSwitchState and written back to preferences by the sensor listener whenever
     * the switch is off.
     */
    public boolean savedSwitchState;
    private AdView adView;

    public void restoreSwitchState() {
        SharedPreferences prefs = getSharedPreferences("sharedPrefs", 0);
        // Reads the stored value only if the switch is already checked when this is called;
        // otherwise savedSwitchState keeps its default of false.
        if (this.shakeSwitch.isChecked()) {
            savedSwitchState = prefs.getBoolean("switch2", true);
        }
    }

    public void saveSwitchState() {
        // commit writes synchronously; the sensor listener calls this on every reading while the
        // switch is on.
        getSharedPreferences("sharedPrefs", 0).edit().putBoolean("switch2", this.shakeSwitch.isChecked()).commit();
    }

    public void startShakeService() {
        startService(new Intent(this, ShakeService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsshake);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.WhatsNotification));
        }

        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().build());


        this.shakeSwitch = (SwitchCompat) findViewById(R.id.scShake);
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // Both start at standard gravity, so a device lying still gives a change near zero on the
        // first reading instead of a jump from 0.
        this.lastAcceleration = SensorManager.GRAVITY_EARTH;
        this.currentAcceleration = SensorManager.GRAVITY_EARTH;
        this.shakeForce = 0.0f;
        // The switch is first set from savedSwitchState and then overwritten by the stored
        // preference (true if none), so the stored value wins.
        restoreSwitchState();
        applySavedState();
        // Runs before the change listener is attached, so this setChecked does not fire it; the if
        // below starts or stops the service instead.
        this.shakeSwitch.setChecked(getSharedPreferences("sharedPrefs", 0).getBoolean("switch2", true));
        if (this.shakeSwitch.isChecked()) {
            getPackageManager();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.setPackage("com.whatsapp");
            startShakeService();
            Toast.makeText(getApplicationContext(), "WhatsNotification Activated!", Toast.LENGTH_SHORT).show();
        } else {
            stopShakeService();
        }
        // From here on, each toggle starts or stops ShakeService directly.
        this.shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");
                    WhatsShakeActivity.this.targetPackage = "com.whatsapp";
                    WhatsShakeActivity.this.startShakeService();
                    Toast.makeText(WhatsShakeActivity.this.getApplicationContext(), "WhatsNotification Activated!", Toast.LENGTH_SHORT).show();
                    return;
                }
                WhatsShakeActivity.this.stopShakeService();
            }
        });
    }

    public void stopShakeService() {
        stopService(new Intent(this, ShakeService.class));
    }

    SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int acc) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] val = event.values;
            float x = val[0];
            float y = val[1];
            float z = val[2];
            WhatsShakeActivity.this.lastAcceleration = WhatsShakeActivity.this.currentAcceleration;
            // Magnitude of the acceleration vector, including gravity.
            WhatsShakeActivity.this.currentAcceleration = (float) Math.sqrt((x * x) + (y * y) + (z * z));
            // low-pass filtered change in acceleration
            WhatsShakeActivity.this.shakeForce = (WhatsShakeActivity.this.currentAcceleration - WhatsShakeActivity.this.lastAcceleration) + (WhatsShakeActivity.this.shakeForce * 0.9f);
            // The switch's current state, not the preference, selects the branch, and the label is
            // refreshed on every reading.
            if (WhatsShakeActivity.this.shakeSwitch.isChecked()) {
                WhatsShakeActivity.this.shakeSwitch.setText("ON");
                WhatsShakeActivity.this.saveSwitchState();
                SharedPreferences.Editor editor = WhatsShakeActivity.this.getSharedPreferences("sharedPrefs", 0).edit();
                editor.putBoolean("switch2", true);
                editor.commit();
                // Example: from rest (9.81, shakeForce 0), a reading of 25 gives 15.19, which is
                // above 12 and triggers. If the next reading is 9.81 again, shakeForce becomes
                // -15.19 + 13.67 = -1.52, so a single spike triggers once. Steady readings shrink
                // the value by 10% per event.
                if (WhatsShakeActivity.this.shakeForce > 12.0f) {
                    ((Vibrator) WhatsShakeActivity.this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                    Toast.makeText(WhatsShakeActivity.this.getApplicationContext(), "Opening", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
            WhatsShakeActivity.this.shakeSwitch.setText("OFF");
            SharedPreferences.Editor edit = WhatsShakeActivity.this.getSharedPreferences("sharedPrefs", 0).edit();
            // While off, the preference is set to savedSwitchState rather than false, so it reads
            // true here whenever restoreSwitchState loaded true.
            edit.putBoolean("switch2", WhatsShakeActivity.this.savedSwitchState);
            edit.commit();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; readings keep arriving through pause until the
        // activity is destroyed.
        this.sensorManager.unregisterListener(this.sensorListener);
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void applySavedState() {
        // In onCreate its effect is replaced straight away by the stored preference.
        this.shakeSwitch.setChecked(this.savedSwitchState);
    }
}
