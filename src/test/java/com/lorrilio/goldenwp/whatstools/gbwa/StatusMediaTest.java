/*
 * Tests for the status video and image lists opened from the launcher, their viewers, and deletion
 * by long press with a confirm dialog. Before each test, setUp fills the external-storage status
 * folder with a fixed set of files, and the expected counts show which files the lists skip. open
 * keeps the MainActivity in a field so nextStarted reads the intents it starts. touch sends a real
 * down/up pair to the RecyclerView, optionally holding past the long-press timeout. answer checks
 * the dialog's message before pressing a button.
 */
package com.lorrilio.goldenwp.whatstools.gbwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.MainActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.PicActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.VideoActivity;

import app.adapters.ImageAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusMediaTest {
    /**
     * The status folder under external storage; setUp fills it again before each test.
     */
    File dir;
    /**
     * Set by open; nextStarted reads the intents this activity started.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted, so listing and saving run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        // Alongside a.mp4 and b.mp4 there are an upper-case c.MP4, d.mp4.txt and .nomedia. The
        // video list must hold exactly 2, so only names ending in lower-case ".mp4" are listed.
        for (String name : new String[] {"a.mp4", "b.mp4", "c.MP4", "d.mp4.txt", ".nomedia"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        // Real JPEGs: a wide one and a tall one.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "wide.jpg"));
        ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "tall.jpg"));
        // A one-byte file named .jpeg. The image list count of 2 shows it is not listed.
        Files.write(new File(dir, "e.jpeg").toPath(), new byte[] {1});
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a tool of the launcher by its button text; returns its laid-out list. */
    private RecyclerView open(String tool) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherTest.click(main, tool);
        // layout gives the list an exact size, so rows exist and have positions to touch.
        return layout((RecyclerView) main.findViewById(R.id.rvData));
    }

    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /** A real tap or long press on the row at that position. */
    private static void touch(RecyclerView rv, int position, boolean longPress) {
        View row = rv.getLayoutManager().findViewByPosition(position);
        // A row's left and top are relative to the RecyclerView that receives the events, so this
        // is the row's centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Idling 100 ms past the long-press timeout while the finger is still down lets the
            // posted long-press run. Callers then check that no viewer started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Answers the delete dialog a long press showed. */
    private static void answer(int button) {
        // The latest dialog must be the delete confirmation: its message is checked before a
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String path(String name) {
        return new File(dir, name).getAbsolutePath();
    }

    @Test
    public void videoListHoldsTheMp4FilesAndATapOpensEach() {
        RecyclerView rv = open("Status videos");
        assertEquals(2, rv.getAdapter().getItemCount());
        HashSet<String> opened = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            touch(rv, i, false);
            Intent intent = nextStarted();
            assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
            opened.add(intent.getStringExtra("video"));
        }
        // A set, because listing order is not asserted: the two taps must open two different
        // files, a.mp4 and b.mp4.
        assertEquals(new HashSet<>(Arrays.asList(path("a.mp4"), path("b.mp4"))), opened);
    }

    @Test
    public void videoViewerSavesACopyAndShares() throws Exception {
        touch(open("Status videos"), 0, false);
        Intent started = nextStarted();
        String video = started.getStringExtra("video");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.vidtoolbar);

        // The menu item is taken from the toolbar and passed straight to onOptionsItemSelected,
        // rather than clicked.
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_save));
        // The copy lands in a folder named after R.string.app_name at the external-storage root.
        // It must be one .mp4 file with the same bytes as the source.
        File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertTrue(Arrays.equals(Files.readAllBytes(new File(video).toPath()), Files.readAllBytes(saved[0].toPath())));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save Video Successfully"));

        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The stream extra is Uri.parse of the raw file path taken from the "video" extra.
        assertEquals(Uri.parse(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once the source is deleted, saving must fail with a toast and leave the save folder at
        // one file.
        new File(video).delete();
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_save));
        assertEquals("Can't save video", ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved[0].getParentFile().list().length);
    }

    @Test
    public void videoLongPressDeletesOnlyOnYes() {
        RecyclerView rv = open("Status videos");
        touch(rv, 0, true);
        assertNull(nextStarted());
        // The negative answer must keep both rows and both files.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(new File(path("a.mp4")).exists() && new File(path("b.mp4")).exists());

        touch(rv, 0, true);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rv.getAdapter().getItemCount());
        // c.MP4 fails the lower-case endsWith test, so exactly one of the listed pair remains.
        assertEquals(1, dir.list((d, name) -> name.endsWith(".mp4")).length);
        // Lay out again after the adapter shrank, so position 0 is rebound before it is tapped.
        layout(rv);
        touch(rv, 0, false);
        String left = nextStarted().getStringExtra("video");
        assertTrue("the list drops the deleted file", new File(left).exists());
    }

    @Test
    public void imageTapOpensTheViewerAtThatImage() throws Exception {
        RecyclerView rv = open("Status images");
        assertEquals(2, rv.getAdapter().getItemCount());
        touch(rv, 1, false);
        Intent started = nextStarted();
        assertEquals(PicActivity.class.getName(), started.getComponent().getClassName());
        // The "image" extra is the list position, not a path.
        assertEquals(1, started.getIntExtra("image", -1));
        // The static ImageAdapter.imagePaths holds the listed paths; index 1 is the image that was
        // tapped.
        String shown = ImageAdapter.imagePaths[1];

        PicActivity pic = Robolectric.buildActivity(PicActivity.class, started).setup().get();
        ViewPager pager = pic.findViewById(R.id.picPager);
        assertEquals(1, pager.getCurrentItem());
        // Page 1 is the current item, so instantiateItem returns its page fragment, whose view
        // holds the viewer.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        ImageView image = page.getView().findViewById(R.id.imgViewer);
        Drawable drawable = null;
        // Glide decodes off the main thread. Polling up to 100 times, 50 ms apart (5 s in all),
        // and idling the main looper each time lets the result reach the ImageView.
        for (int i = 0; i < 100 && drawable == null; i++) {
            Thread.sleep(50);
            idle();
            drawable = image.getDrawable();
        }
        assertNotNull("the image is loaded", drawable);
        // wide.jpg is 40×20 and tall.jpg is 20×40, so the drawable's shape identifies the file
        // shown without depending on listing order.
        boolean wide = drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight();
        assertEquals(shown.endsWith("wide.jpg"), wide);
    }

    @Test
    public void imageLongPressAndYesDeletesEachInTurn() {
        RecyclerView rv = open("Status images");
        // left counts 1, then 0. Each pass deletes row 0, and both the adapter and the folder must
        // drop to left.
        for (int left = 1; left >= 0; left--) {
            touch(rv, 0, true);
            assertNull("a long press opens no viewer", nextStarted());
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals(left, rv.getAdapter().getItemCount());
            assertEquals(left, dir.list((d, name) -> name.endsWith(".jpg")).length);
            layout(rv);
        }
    }

    @Test
    public void listsAreEmptyWithoutTheStatusFolder() {
        // Empties and removes the folder so both lists are built with no status folder. Each open
        // builds a fresh MainActivity.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
        assertEquals(0, open("Status videos").getAdapter().getItemCount());
        assertEquals(0, open("Status images").getAdapter().getItemCount());
    }
}
