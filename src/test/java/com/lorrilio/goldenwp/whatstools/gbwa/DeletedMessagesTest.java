/*
 * Robolectric tests that feed notifications straight into NotificationService and then check three
 * things: the rows written to the two notification tables, the notification posted back, and the
 * screens that read those rows. Helpers build a StatusBarNotification, read a table as
 * title:message strings in id order, flush the main looper, and lay out a RecyclerView to read the
 * text of its rows. AsyncTask work runs inline by default, so loads finish before assertions; one
 * test queues loads instead, to control their order. Opening screens and clicking buttons reuses
 * LauncherTest.
 */
package com.lorrilio.goldenwp.whatstools.gbwa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilio.goldenwp.whatstools.gbwa.ui.ChatListActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.ui.WhatsDeleteActivity;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.DatabaseHelper;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.JobSchedulerService;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Deleted messages: capture, restore, chats, one chat, clear, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class DeletedMessagesTest {
    /**
     * Fixed notification times in milliseconds, with T2 one minute (60000 ms) after T1, so posts
     * at T1 and at T2 count as separate messages.
     */
    private static final long T1 = 1700000000000L;
    private static final long T2 = T1 + 60000;

    private Application app;
    private NotificationService service;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask body on the calling thread, so database work started through
        // AsyncTask is done when the starting call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The service is created but not connected as a listener, so the tests call
        // onNotificationPosted on it by hand.
        service = Robolectric.buildService(NotificationService.class).create().get();
        // Opens the same notifications.db the service writes, so rows() sees the service's
        // inserts.
        db = new DatabaseHelper(app);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Puts the title and text in the android.title and android.text extras and posts the
     * notification from the given package with id 1. The when argument sets both the notification
     * time and the post time.
     */
    private void post(String pkg, String title, String text, long when) {
        Notification notification = new Notification();
        notification.when = when;
        notification.extras.putString("android.title", title);
        notification.extras.putString("android.text", text);
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, when));
    }

    private List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // Ordering by id gives insert order, and each row becomes title:message, for example
        // "Bob:hi".
        Cursor c = db.getReadableDatabase().rawQuery("SELECT notification_title, notification_message FROM "
                + table + " ORDER BY id", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + ":" + c.getString(1));
        }
        c.close();
        return rows;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as AsyncTask results and dialog
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shownTexts(RecyclerView list, int viewId) {
        // Laying out the window makes the RecyclerView create its rows; assertShown then checks
        // that the first row is visible before any text is read.
        LauncherTest.layOutWindow(list);
        LauncherTest.assertShown(list.getChildAt(0));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /**
     * Picks the given menu item, then confirms the dialog it opens; idle lets the resulting delete
     * and reload finish.
     */
    private static void clear(Activity activity, int menuId) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Opens the chats screen the way a user does: it clicks the launcher button, then builds the
     * activity from the intent that click started.
     */
    private ActivityController<WhatsDeleteActivity> openChats() throws Exception {
        LauncherTest.click(LauncherTest.startLauncher(), "Deleted messages");
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<WhatsDeleteActivity> chats = Robolectric.buildActivity(WhatsDeleteActivity.class, started).setup();
        idle();
        return chats;
    }

    @Test
    public void captureStoresEachWhatsAppMessageOncePerSender() {
        // The expected rows show which posts are kept. A title with a count suffix and the same
        // text at a later time both count as Team A's one "hi". Summary texts such as "3 messages"
        // and "5 new messages" are dropped, and so is any package other than com.whatsapp.
        post("com.whatsapp", "Team A (2 messages)", "hi", T1);
        post("com.whatsapp", "Team A", "hi", T2);
        post("com.whatsapp", "Bob", "hi", T1);
        post("com.whatsapp", "WhatsApp", "3 messages", T1);
        post("com.whatsapp", "Bob", "5 new messages", T1);
        post("com.other", "Eve", "hi", T1);
        // The stored title encodes its space as "+", so "Team A" is kept as "Team+A".
        assertEquals(Arrays.asList("Team+A:hi", "Bob:hi"), rows("notification_history"));
    }

    @Test
    public void restorePostsTheDeletedTextOnce() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        post("com.whatsapp", "Bob", "secret", T1);
        post("com.whatsapp", "Bob", "other time", T2);
        // Two deletion notices arrive for Bob at T1. The first one restores "secret", the text
        // stored at that same time; the second finds it already restored and adds nothing.
        post("com.whatsapp", "Bob", "This message was deleted", T1);
        post("com.whatsapp", "Bob", "This message was deleted", T1);
        // Only the message with the notice's own time is restored, not "other time" at T2.
        assertEquals(Arrays.asList("Bob:secret"), rows("notification_delete_history"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("secret", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The deletion notices themselves are never added to the history table.
        assertEquals(Arrays.asList("Bob:secret", "Bob:other time"), rows("notification_history"));
    }

    @Test
    public void chatsListOneRowPerChatNewestFirstAndAskForAccess() throws Exception {
        // Team A's newest message is at T2, later than Bob's, so Team A sorts first and its row
        // shows "latest".
        post("com.whatsapp", "Bob", "old", T1);
        post("com.whatsapp", "Team A", "first", T1);
        post("com.whatsapp", "Team A", "latest", T2);
        WhatsDeleteActivity chats = openChats().get();
        RecyclerView list = chats.findViewById(R.id.rv_titlelist);
        assertEquals(Arrays.asList("Team A", "Bob"), shownTexts(list, R.id.tv_title_titlerow));
        assertEquals(Arrays.asList("latest", "old"), shownTexts(list, R.id.tv_message_titlerow));
        // The first dialog shown asks for notification access and is titled "Permission Needed".
        android.app.Dialog access = org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
        assertEquals("Permission Needed", ((TextView) access.findViewById(R.id.alertTitle)).getText().toString());
        // Opening the chats screen also schedules job 1, which runs JobSchedulerService.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertNotNull(job);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void chatsShowEmptyStateWhenNothingIsStoredAndTheListOnceAChatArrives() throws Exception {
        ActivityController<WhatsDeleteActivity> chats = openChats();
        assertEquals(View.VISIBLE, chats.get().findViewById(R.id.constraint_errormessage).getVisibility());
        assertEquals(View.GONE, chats.get().findViewById(R.id.rv_titlelist).getVisibility());
        post("com.whatsapp", "Bob", "hi", T1);
        // Two resumes whose loads both run before either result reaches the screen.
        List<Runnable> loads = new ArrayList<>();
        // Collects the loads instead of running them, so both resume loads start before either
        // result is delivered.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        chats.pause().resume().pause().resume();
        // Runs both loads, then idle delivers both results; the screen must end in the non-empty
        // state whatever the order.
        loads.forEach(Runnable::run);
        idle();
        assertEquals(View.GONE, chats.get().findViewById(R.id.constraint_errormessage).getVisibility());
        assertEquals(Arrays.asList("Bob"), shownTexts(chats.get().findViewById(R.id.rv_titlelist), R.id.tv_title_titlerow));
    }

    @Test
    public void tappingAChatOpensItsMessagesAndClearEmptiesOnlyIt() throws Exception {
        post("com.whatsapp", "Team A", "one", T1);
        post("com.whatsapp", "Team A", "two", T2);
        post("com.whatsapp", "Bob", "keep", T1);
        WhatsDeleteActivity chats = openChats().get();
        RecyclerView list = chats.findViewById(R.id.rv_titlelist);
        shownTexts(list, R.id.tv_title_titlerow);
        // Team A is the newest chat, so row 0 is Team A.
        list.getChildAt(0).findViewById(R.id.const_main_titlerow).performClick();
        Intent open = shadowOf(chats).getNextStartedActivity();
        ActivityController<ChatListActivity> controller = Robolectric.buildActivity(ChatListActivity.class, open).setup();
        idle();
        RecyclerView messages = controller.get().findViewById(R.id.rv_messagelist);
        // Messages show newest first: "two" at T2 comes before "one" at T1.
        assertEquals(Arrays.asList("two", "one"), shownTexts(messages, R.id.tv_message_messagerow));
        clear(controller.get(), R.id.menu_clear_chat);
        // Clearing Team A leaves only Bob's row in the table.
        assertEquals(Arrays.asList("Bob:keep"), rows("notification_history"));
    }

    @Test
    public void onlyTheDeletedNoticeRowIsHighlightedEvenWhenItsRowIsReused() {
        // Rows are written straight into the table with created_at in the stored dd/MM/yyyy
        // hh:mm:ss form, and the notice is one minute older than "hi".
        for (String[] row : new String[][]{{"This message was deleted", "01/02/2024 10:00:00"}, {"hi", "01/02/2024 10:01:00"}}) {
            ContentValues values = new ContentValues();
            values.put("notification_title", "Bob");
            values.put("notification_message", row[0]);
            values.put("created_at", row[1]);
            db.getWritableDatabase().insert("notification_history", null, values);
        }
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class,
                new Intent(app, ChatListActivity.class).putExtra("title", "Bob")).setup().get();
        idle();
        RecyclerView list = chat.findViewById(R.id.rv_messagelist);
        shownTexts(list, R.id.tv_message_messagerow);
        // Position 1 is the older row, the deletion notice, because the newest row shows first.
        RecyclerView.ViewHolder deleted = list.findViewHolderForAdapterPosition(1);
        View box = deleted.itemView.findViewById(R.id.messgae_view);
        assertEquals(Color.YELLOW, ((ColorDrawable) box.getBackground()).getColor());
        // Rebinds the same holder to position 0, the plain "hi" row, to check that the highlight
        // is reset when a holder is reused.
        list.getAdapter().bindViewHolder(deleted, 0);
        assertEquals("hi", ((TextView) deleted.itemView.findViewById(R.id.tv_message_messagerow)).getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) box.getBackground()).getColor());
    }

    @Test
    public void clearAllEmptiesEveryChat() throws Exception {
        post("com.whatsapp", "Team A", "one", T1);
        post("com.whatsapp", "Bob", "two", T1);
        clear(openChats().get(), R.id.menu_clear_all_chat);
        // After clear all, the history table is left with no rows at all.
        assertEquals(Arrays.asList(), rows("notification_history"));
    }

    @Test
    public void bootSchedulesTheJobThatStartsTheListener() {
        // A boot broadcast must schedule job 1 as a periodic job; running that job must then start
        // NotificationService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertEquals(true, job.isPeriodic());
        // onStartJob is called with null job parameters, so the job must not need them to start
        // the service.
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        idle();
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
