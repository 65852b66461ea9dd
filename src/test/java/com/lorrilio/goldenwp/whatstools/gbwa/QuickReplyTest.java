/*
 * Robolectric tests for the quick-reply screen, reached through the launcher's button. They cover
 * adding replies through SaveQuickReplyDialog, refusing an empty message, editing in place, copy
 * and share, picking a country code from CountryCodeSelectionActivity, and filling the number and
 * name from a picked contact. Replies persist through QuickReplyStore, so tests check saved state
 * either by reopening the screen or by reading a fresh store. The helpers chain: open builds the
 * screen from the launcher's intent; openAdd and shownDialog idle, then fetch the dialog by tag;
 * save fills the three fields and clicks save; list and row lay out the RecyclerView so rows can
 * be looked up by position.
 */
package com.lorrilio.goldenwp.whatstools.gbwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;

import com.lorrilio.goldenwp.whatstools.gbwa.ui.CountryCodeSelectionActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.MainActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.QuickReplyActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.QuickReplyStore;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.SaveQuickReplyDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    /** Answers the contact picker's two queries: the picked contact, then its phone row. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Two kinds of query. A path starting with /contacts gets one contact with _id 7 and
         * has_phone_number "1". Any other URI gets the data1/display_name columns, with a row only
         * when the selection is exactly "contact_id = 7", so a different selection string leaves
         * the name and number unfilled.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "has_phone_number"});
                c.addRow(new Object[]{"7", "1"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "display_name"});
            if ("contact_id = 7".equals(sel)) c.addRow(new Object[]{"+919811122233", "Ann Lee"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the quick replies from the launcher. */
    private QuickReplyActivity open() {
        // The QuickReplyActivity is built from the intent the launcher click started, so it
        // receives whatever that intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherTest.click(main, "Quick replies");
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QuickReplyActivity.class, next).setup().get();
    }

    private View openAdd(QuickReplyActivity a) {
        a.findViewById(R.id.add_button).performClick();
        return shownDialog(a);
    }

    private View shownDialog(QuickReplyActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this lets the show transaction commit. Otherwise findFragmentByTag
        // returns null and getView throws.
        return ((SaveQuickReplyDialog) a.getSupportFragmentManager().findFragmentByTag("Dialog Fragment")).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * hashTagEditText takes the number without its country code; the country code is a separate
     * view in the dialog.
     */
    private void save(View d, String message, String number, String name) {
        ((TextView) d.findViewById(R.id.messageEditText)).setText(message);
        ((TextView) d.findViewById(R.id.hashTagEditText)).setText(number);
        ((TextView) d.findViewById(R.id.contactnameEditText)).setText(name);
        d.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * measure(0, 0) is an UNSPECIFIED spec. Laying out 20000 pixels tall attaches every row,
     * because findViewByPosition returns null for a position that has no laid-out view.
     */
    private RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    private View row(Activity a, int i) {
        // Each call lays the list out again, so a row looked up after an adapter change is
        // rebound.
        return list(a).getLayoutManager().findViewByPosition(i);
    }

    /** Adds "Call me" for +919876543210 (13 characters) and "Later" for +9112345 (8). */
    private QuickReplyActivity withTwo() {
        QuickReplyActivity a = open();
        // The dialog supplies +91, so the stored number is "+91" plus 10 digits, 13 characters.
        // The second reply gets 5 digits, 8 characters, and an empty name.
        save(openAdd(a), "Call me", "9876543210", "Ann");
        save(openAdd(a), "Later", "12345", "");
        return a;
    }

    private List<MediaItem> stored() {
        // A fresh store on the application context reads only what was persisted, independent of
        // any screen's adapter.
        return new QuickReplyStore(RuntimeEnvironment.getApplication()).getReplies();
    }

    @Test
    public void addedRepliesAreListedAndKept() {
        withTwo();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        // A new activity instance, so its two rows can only come from storage.
        QuickReplyActivity again = open();
        assertEquals(2, list(again).getAdapter().getItemCount());
        // Only a number longer than 8 characters is shown, by its contact name.
        assertEquals("Message: Call me To: Ann", text(row(again, 0), R.id.textView));
        assertEquals("Message: Later", text(row(again, 1), R.id.textView));
    }

    @Test
    public void emptyMessageIsRefused() {
        QuickReplyActivity a = open();
        save(openAdd(a), "", "9876543210", "Ann");
        // The refusal must leave both the store and the screen's list empty.
        assertEquals("Message is Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
        assertEquals(0, list(a).getAdapter().getItemCount());
    }

    @Test
    public void editReplacesEntryInPlace() {
        QuickReplyActivity a = withTwo();
        // Row 0's edit button opens the same dialog, filled with that entry.
        row(a, 0).findViewById(R.id.edit_quick_image_view).performClick();
        View d = shownDialog(a);
        // The country code is shown apart from the number.
        assertEquals("+91", text(d, R.id.country_code_text_view));
        assertEquals("9876543210", text(d, R.id.hashTagEditText));
        // Saving from the edit dialog must replace entry 0 in place: the count stays 2 and "Later"
        // stays second.
        save(d, "Call me now", "9876543210", "Ann");
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("Message: Call me now To: Ann", text(row(a, 0), R.id.textView));
        List<MediaItem> kept = stored();
        assertEquals(2, kept.size());
        assertEquals("Call me now", kept.get(0).getMessage());
        // The stored number joins the country code and the digits again.
        assertEquals("+919876543210", kept.get(0).getNumber());
        assertEquals("Later", kept.get(1).getMessage());
    }

    @Test
    public void copyAndShare() {
        QuickReplyActivity a = withTwo();
        row(a, 0).findViewById(R.id.copy_button).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only the message on the clipboard, not the number.
        assertEquals("Call me", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // 8 characters: shared without a target.
        row(a, 1).findViewById(R.id.share_button).performClick();
        // This is a plain text/plain ACTION_SEND limited to the com.whatsapp package, with the
        // message as EXTRA_TEXT.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Later", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Longer: the chat with that number opens holding the text.
        row(a, 0).findViewById(R.id.share_button).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        // The phone parameter is the stored 13-character number without its leading "+", leaving
        // 12 digits.
        assertEquals("919876543210", chat.getData().getQueryParameter("phone"));
        assertEquals("Call me", chat.getData().getQueryParameter("text"));

        // With checkActivities on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException. No com.whatsapp package is installed here, so the next share
        // fails and the screen shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(a, 1).findViewById(R.id.share_button).performClick();
        assertEquals("app not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchAndPickCountryCode() {
        QuickReplyActivity a = open();
        View d = openAdd(a);
        d.findViewById(R.id.country_code_text_view).performClick();
        // The captured intent is used twice: to build the picker, and later to route its result
        // back.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        CountryCodeSelectionActivity c = Robolectric.buildActivity(CountryCodeSelectionActivity.class, pick).setup().get();
        RecyclerView rv = c.findViewById(R.id.recyclerview);
        int all = rv.getAdapter().getItemCount();
        ((SearchView) c.findViewById(R.id.search_view)).setQuery("IN", true);
        list(c);
        int shown = rv.getAdapter().getItemCount();
        assertTrue(shown > 1 && shown < all);
        View spain = null;
        for (int i = 0; i < shown; i++) {
            View r = rv.getLayoutManager().findViewByPosition(i);
            // The filter matches a case-insensitive substring of the title, so "Spain" passes
            // through its "in".
            assertTrue(text(r, R.id.titletextView).toLowerCase().contains("in"));
            if (text(r, R.id.titletextView).equals("Spain")) spain = r;
        }
        // If Spain is not among the filtered rows, spain stays null and this click throws.
        spain.performClick();
        assertTrue(c.isFinishing());
        // The picker returns result code 100, not RESULT_OK, and puts the chosen code in the
        // "code" extra.
        assertEquals(100, shadowOf(c).getResultCode());
        Intent result = shadowOf(c).getResultIntent();
        assertEquals("+34", result.getStringExtra("code"));

        // receiveResult delivers to the activity with the original request intent, and the open
        // dialog then shows +34.
        shadowOf(a).receiveResult(pick, 100, result);
        assertEquals("+34", text(d, R.id.country_code_text_view));
        d.findViewById(R.id.cancel_button).performClick();
        // Cancelling and opening a new add dialog still shows +34, so the picked code outlives the
        // dialog that chose it.
        assertEquals("+34", text(openAdd(a), R.id.country_code_text_view));
    }

    @Test
    public void pickedContactFillsNumberAndName() {
        // FakeContacts is registered under the contacts authority, so the screen's resolver
        // queries reach it. The READ_CONTACTS grant lets the query run without a prompt.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        QuickReplyActivity a = open();
        View d = openAdd(a);
        d.findViewById(R.id.pick_contact_image_view).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // The returned URI is the contact URI with "7" appended, which FakeContacts answers
        // through its /contacts branch.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The dialog's country code is taken off the number.
        assertEquals("9811122233", text(d, R.id.hashTagEditText));
        assertEquals("Ann Lee", text(d, R.id.contactnameEditText));
    }
}
