/*
 * Robolectric tests that start the activity the manifest resolves for MAIN/LAUNCHER, read the
 * texts it shows, and click each button to check which activity it starts or which fragment it
 * puts in the container. Other test classes reuse the static helpers startLauncher, click,
 * layOutWindow and assertShown, so they reach each tool through the launcher's buttons. click
 * idles the main looper after each click, so started intents and fragment transactions exist
 * before the next assertion.
 */
package com.lorrilio.goldenwp.whatstools.gbwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.fragment.ImageListFragment;
import app.fragment.TextGenerateFragment;
import app.fragment.VideoListFragment;

import com.lorrilio.goldenwp.whatstools.gbwa.ui.BlankMessActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.EmoticonsActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.QuickReplyActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsDeleteActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsShakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The manifest's launcher reaches every tool. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Starts the activity the manifest marks MAIN/LAUNCHER, as a device would. */
    public static Activity startLauncher() throws Exception {
        // setPackage keeps resolution inside this app. The same intent is later passed to
        // buildActivity, so the started activity sees the MAIN action.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If nothing matches, info is null and the next line throws, failing the test before any
        // view is searched.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The class comes from the manifest entry rather than a fixed name. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible, so its window has a
        // view tree to search.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /** Clicks the visible view whose text is {@code text}. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only visible views are searched, and matching is case-insensitive containment. A button
        // hidden with GONE is therefore reported as "no view shows", and the first match in tree
        // order is the one clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + text, !found.isEmpty());
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view's window out at a phone's 720×1280, as a device would. */
    public static void layOutWindow(View view) {
        // Both specs are EXACTLY, so the root gets 720×1280 whatever its layout params ask.
        // Without measure and layout the views keep zero size, and assertShown would fail on
        // height.
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.getRootView().layout(0, 0, 720, 1280);
    }

    /** Each view has room on the laid-out window and shows on it. */
    public static void assertShown(View... views) {
        for (View view : views) {
            // The null check comes first, so a missing view fails with the message instead of
            // throwing. The Rect is only scratch space: just the boolean result is used.
            assertTrue("not shown: " + view, view != null && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        }
    }

    /**
     * Depth-first walk that records the text of every visible TextView in tree order, buttons
     * included. A view that is not VISIBLE is skipped with its whole subtree, so a visible child
     * under a GONE parent is not recorded.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The README's start command runs this alone: it prints what the launcher shows. */
    @Test
    public void start() throws Exception {
        Activity launcher = startLauncher();
        List<String> shown = new ArrayList<>();
        collectTexts(launcher.getWindow().getDecorView(), shown);
        System.out.println(launcher.getClass().getSimpleName() + " shows:");
        for (String text : shown) {
            System.out.println("  [" + text + "]");
        }
        // The order is tree order. A reordered, extra, missing or hidden text breaks the equality.
        assertEquals(Arrays.asList("Deleted messages", "Shake", "Blank message", "Emoticons", "Text generator",
                "Quick replies", "Status videos", "Status images"), shown);
    }

    @Test
    public void eachButtonOpensItsTool() throws Exception {
        Activity launcher = startLauncher();
        // Each pair is a button text and the activity it must start. getNextStartedActivity takes
        // one intent off the queue per click, so each check sees only its own click's intent.
        Object[][] activities = {{"Deleted messages", WhatsDeleteActivity.class}, {"Shake", WhatsShakeActivity.class},
                {"Blank message", BlankMessActivity.class}, {"Emoticons", EmoticonsActivity.class},
                {"Quick replies", QuickReplyActivity.class}};
        for (Object[] tool : activities) {
            click(launcher, (String) tool[0]);
            assertEquals(((Class<?>) tool[1]).getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
        // These buttons start no activity. Each swaps its fragment into R.id.container and hides
        // R.id.tool_list.
        Object[][] fragments = {{"Text generator", TextGenerateFragment.class}, {"Status videos", VideoListFragment.class},
                {"Status images", ImageListFragment.class}};
        View buttons = launcher.findViewById(R.id.tool_list);
        for (Object[] tool : fragments) {
            click(launcher, (String) tool[0]);
            assertEquals(tool[1], ((FragmentActivity) launcher).getSupportFragmentManager()
                    .findFragmentById(R.id.container).getClass());
            assertEquals(View.GONE, buttons.getVisibility());
            // The back press has to restore the list: with tool_list still GONE, the next click
            // would find no view.
            launcher.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, buttons.getVisibility());
        }
    }
}
