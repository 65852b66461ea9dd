/*
 * Tests for the shake switch and ShakeService, the blank-message sender, the emoticon tabs and the
 * text generator. The "switch2" key in the "sharedPrefs" file is shared between the shake screen
 * and the service. The tests expect the shake screen to write the switch state when a sensor
 * reading reaches it, which is why several checks come after a reading. reading() pushes an
 * accelerometer event to every listener registered at that moment. installWhatsApp adds a
 * com.whatsapp package with a launcher activity, so send and launch intents for that package
 * resolve. Send checks go through assertSentToWhatsApp, or through sendBlank, which unwraps a
 * chooser.
 */
package com.lorrilio.goldenwp.whatstools.gbwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.BlankMessActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.EmoticonsActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.MainActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsShakeActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ShakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shake, blank message, emoticons, text generator. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. This is the same file and key the shake screen and service use.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", 0);

    /** Opens the tool through the launcher's button. */
    private static <T extends Activity> T open(String button, Class<T> tool) {
        // open first asserts that the launcher started the expected class, then builds that class
        // from the same intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherTest.click(main, button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tool.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tool, intent).setup().get();
    }

    private void installWhatsApp() {
        // Only the package name is set. The extra activity with a MAIN/LAUNCHER filter makes a
        // launcher query for com.whatsapp resolve to com.whatsapp.Main.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName home = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(home, filter);
    }

    /** An accelerometer reading of magnitude z, to every registered listener. */
    private void reading(float z) {
        // With values (0, 0, z) the vector's magnitude is z; for example 9.8 is a resting reading
        // and 25 a hard shake.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                        .setValues(new float[]{0f, 0f, z}).build());
    }

    private long vibrated() {
        // The shadow reports the last vibration length in milliseconds; it is 0 when nothing has
        // vibrated.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    private static void assertShakeService(Intent intent) {
        assertEquals(ShakeService.class.getName(), intent.getComponent().getClassName());
    }

    private static void assertSentToWhatsApp(String text, Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shakeSwitchStartsAndStopsTheServiceAndStoresItsState() {
        WhatsShakeActivity shake = open("Shake", WhatsShakeActivity.class);
        SwitchCompat sw = shake.findViewById(R.id.scShake);
        // With no stored state the switch starts on, and opening the screen starts ShakeService.
        assertTrue(sw.isChecked());
        assertShakeService(shadowOf(shake).getNextStartedService());
        assertEquals("WhatsNotification Activated!", ShadowToast.getTextOfLatestToast());

        sw.performClick();
        assertShakeService(shadowOf(shake).getNextStoppedService());
        // A resting reading of 9.8 is sent before the label and stored state are checked.
        reading(9.8f);
        assertEquals("OFF", sw.getText().toString());
        assertFalse(prefs.getBoolean("switch2", true));

        sw.performClick();
        assertShakeService(shadowOf(shake).getNextStartedService());
        reading(9.8f);
        assertEquals("ON", sw.getText().toString());
        assertTrue(prefs.getBoolean("switch2", false));
    }

    @Test
    public void storedSwitchStateDecidesTheSwitchOnReopen() {
        // commit writes synchronously, so the screen reads false in onCreate.
        prefs.edit().putBoolean("switch2", false).commit();
        WhatsShakeActivity shake = Robolectric.buildActivity(WhatsShakeActivity.class).setup().get();
        assertFalse(((SwitchCompat) shake.findViewById(R.id.scShake)).isChecked());
        // With false stored, the screen starts no service and instead asks ShakeService to stop.
        assertNull(shadowOf(shake).getNextStartedService());
        assertShakeService(shadowOf(shake).getNextStoppedService());
        reading(9.8f);
        assertFalse(prefs.getBoolean("switch2", true));
    }

    @Test
    public void aDestroyedShakeScreenNoLongerWritesTheSwitchState() {
        // The first screen is destroyed with its switch on; from then on it must not write.
        Robolectric.buildActivity(WhatsShakeActivity.class).setup().destroy(); // left with the switch on
        ActivityController<WhatsShakeActivity> second = Robolectric.buildActivity(WhatsShakeActivity.class).setup();
        second.get().findViewById(R.id.scShake).performClick();
        List<Boolean> stored = new ArrayList<>();
        // Records every reported change to switch2. A write of true from the destroyed first
        // screen would add a second entry.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (p, key) -> stored.add(p.getBoolean(key, true));
        prefs.registerOnSharedPreferenceChangeListener(watch);
        reading(9.8f);
        reading(9.8f);
        second.destroy();
        reading(9.8f);
        prefs.unregisterOnSharedPreferenceChangeListener(watch);
        assertEquals(Arrays.asList(false), stored);
        // A new screen must read the false the second screen left.
        WhatsShakeActivity third = Robolectric.buildActivity(WhatsShakeActivity.class).setup().get();
        assertFalse(((SwitchCompat) third.findViewById(R.id.scShake)).isChecked());
    }

    @Test
    public void shakeServiceRunsInForegroundAndAHardShakeOpensWhatsAppUntilDestroyed() {
        installWhatsApp();
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<ShakeService> controller = Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        ShakeService service = controller.get();
        // The foreground notification uses channel id "Shake Service", and a channel with that
        // name must exist.
        assertEquals("Shake Service", shadowOf(service).getLastForegroundNotification().getChannelId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Shake Service", nm.getNotificationChannel("Shake Service").getName().toString());

        // A first reading of 25 from a fresh service passes the threshold: it vibrates for 100 ms
        // and starts the com.whatsapp MAIN intent.
        reading(25f);
        assertEquals(100, vibrated());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", opened.getPackage());
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
        assertTrue(prefs.getBoolean("switch2", false));

        prefs.edit().putBoolean("switch2", false).commit(); // switched off: the screen stops the service
        // After destroy, the service's listener must be gone, so the next hard reading starts
        // nothing.
        controller.destroy();
        reading(25f);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.getBoolean("switch2", true));
    }

    @Test
    public void shakeBelowTheThresholdDoesNothingAndWithoutWhatsAppOnlyVibrates() {
        // com.whatsapp is not installed in this test.
        Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        reading(21.5f); // a change of 11.7, under 12
        assertEquals(0, vibrated());
        reading(25f); // 11.7 * 0.9 + 3.5 = 14.0
        assertEquals(100, vibrated());
        // The shake still vibrates, but no activity starts, because nothing resolves for the
        // missing package.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Types n, ticks the link box as told, presses Send; returns the intent the chooser wraps. */
    private static Intent sendBlank(BlankMessActivity activity, String n, boolean link) {
        ((EditText) activity.findViewById(R.id.edt_number)).setText(n);
        ((CheckBox) activity.findViewById(R.id.chk_applink)).setChecked(link);
        activity.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // No chooser means the screen refused to send. Callers check the toast instead.
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void blankMessageSendsNoBreakSpacesAndTheLinkToWhatsApp() {
        installWhatsApp();
        BlankMessActivity blank = open("Blank message", BlankMessActivity.class);
        // The window is laid out at phone size, so assertShown can confirm the field and the
        // button are on screen.
        LauncherTest.layOutWindow(blank.getWindow().getDecorView());
        LauncherTest.assertShown(blank.findViewById(R.id.edt_number), blank.findViewById(R.id.btn_send));
        // A count of "3" gives three no-break spaces. With the link box ticked, a newline and the
        // store link for this app's package are appended.
        assertSentToWhatsApp("\u00A0\u00A0\u00A0\n Install this app to create empty message: "
                + "https://play.google.com/store/apps/details?id=" + app.getPackageName(), sendBlank(blank, "3", true));
        assertSentToWhatsApp("\u00A0\u00A0\u00A0", sendBlank(blank, "3", false));
    }

    @Test
    public void blankMessageCapsAt1000AndReportsABadNumberOrAMissingApp() {
        BlankMessActivity blank = Robolectric.buildActivity(BlankMessActivity.class).setup().get();
        // Before com.whatsapp is installed, nothing is sent and a toast reports it.
        assertNull(sendBlank(blank, "3", false));
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        // An empty count sends nothing and reports "Can't send message".
        assertNull(sendBlank(blank, "", false));
        assertEquals("Can't send message", ShadowToast.getTextOfLatestToast());
        // "5000" is capped: the text is exactly 1000 characters, all no-break spaces.
        String text = sendBlank(blank, "5000", false).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(1000, text.length());
        assertEquals("", text.replace("\u00A0", ""));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // An UNSPECIFIED measure and a 5000-pixel-tall layout attach every row, so getChildCount
        // equals the row count.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    @Test
    public void emoticonsShowSixMoodTabsWhoseRowsCopyAndSend() {
        EmoticonsActivity emo = open("Emoticons", EmoticonsActivity.class);
        TabLayout tabs = emo.findViewById(R.id.tabsE);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) emo.findViewById(R.id.viewPagerE)).getAdapter();
        String[] titles = {"Love", "Sad", "Crazy", "Happy", "Angry", "Scared"};
        int[] arrays = {R.array.emoticons_love, R.array.emoticons_sad, R.array.emoticons_crazy,
                R.array.emoticons_happy, R.array.emoticons_angry, R.array.emoticons_scared};
        assertEquals(6, tabs.getTabCount());
        View shownPage = pages.getItem(0).getView();
        LauncherTest.layOutWindow(shownPage);
        // The first row of the first tab must have height and be visible in the 720×1280 window.
        LauncherTest.assertShown(((RecyclerView) shownPage).getChildAt(0));
        ArrayList<String> crazy = new ArrayList<>();
        RecyclerView rv = null;
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Selecting the tab and idling lets the pager create that page before its view is
            // read.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            rv = laidOut((RecyclerView) pages.getItem(i).getView());
            String[] expected = emo.getResources().getStringArray(arrays[i]);
            assertTrue(expected.length >= 5);
            // Every row of the page's string array is attached, in array order.
            assertEquals(expected.length, rv.getChildCount());
            for (int j = 0; j < expected.length; j++) {
                String shown = ((TextView) rv.getChildAt(j).findViewById(R.id.tvEmo)).getText().toString();
                assertEquals(expected[j], shown);
                // Index 2 is the "Crazy" tab, whose rows are kept for the check below.
                if (i == 2) {
                    crazy.add(shown);
                }
            }
        }
        assertTrue(crazy.contains("@_@") && crazy.contains("¯\\_(ツ)_/¯"));

        // After the loop, rv is the last tab ("Scared"); its second row is used for copy and send.
        View row = rv.getChildAt(1);
        String emoticon = ((TextView) row.findViewById(R.id.tvEmo)).getText().toString();
        row.findViewById(R.id.ivCopyEmo).performClick();
        assertEquals(emoticon, clip());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ivEmoSend).performClick();
        assertSentToWhatsApp(emoticon, shadowOf(emo).getNextStartedActivity());
    }

    @Test
    public void textGeneratorTurnsHiInto27LinesAndASecondClickReplacesThem() {
        // The text generator is a fragment inside MainActivity, so its views are found on main.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherTest.click(main, "Text generator");
        EditText input = main.findViewById(R.id.etTextGene);
        RecyclerView rv = main.findViewById(R.id.rvGene);
        input.setText("hi");
        main.findViewById(R.id.btnGene).performClick();
        laidOut(rv);
        // Each input yields 27 decorated lines; the first and last are checked below.
        assertEquals(27, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("¯\\_(ツ)_/¯ hi ¯\\_(ツ)_/¯", ((TextView) row.findViewById(R.id.tvGene1New)).getText().toString());
        assertEquals("➶➶➶➶➶ hi ➷➷➷➷➷", ((TextView) rv.getChildAt(26).findViewById(R.id.tvGene1New)).getText().toString());
        row.findViewById(R.id.ivCopyTxt).performClick();
        assertEquals("¯\\_(ツ)_/¯ hi ¯\\_(ツ)_/¯", clip());
        row.findViewById(R.id.ivSendtxt).performClick();
        assertSentToWhatsApp("¯\\_(ツ)_/¯ hi ¯\\_(ツ)_/¯", shadowOf(main).getNextStartedActivity());

        // A second click with new input must replace the lines: the count stays 27 and row 0 shows
        // "yo".
        input.setText("yo");
        main.findViewById(R.id.btnGene).performClick();
        laidOut(rv);
        assertEquals(27, rv.getAdapter().getItemCount());
        assertEquals("¯\\_(ツ)_/¯ yo ¯\\_(ツ)_/¯", ((TextView) rv.getChildAt(0).findViewById(R.id.tvGene1New)).getText().toString());
    }
}
