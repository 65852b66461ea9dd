/*
 * Lists conversations from a local SQLite table, one row per title with the newest first, and lets
 * the user wipe the whole table. onCreate builds the views and checks whether this package holds
 * notification listener access, prompting for it if not. It then schedules a periodic job, or on
 * releases before API 21 starts a service. Each onResume empties the shown list and runs
 * LoadTitlesTask, which queries on a worker thread into its own list and copies it into the
 * adapter's list on the main thread. ClearChatsTask deletes every row and then leaves the screen.
 * Both tasks report success as an empty string and failure as a message.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TitleAdapter;
import app.model.ContactInfo;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.AppUtils;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ChatConstants;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.DatabaseHelper;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.JobSchedulerService;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.NotificationService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class WhatsDeleteActivity extends AppCompatActivity {
    JobScheduler jobScheduler;
    /**
     * Set to this activity during field initialization. It must be declared before dbHelper, whose
     * initializer reads it, or the helper would receive null.
     */
    Context context = this;
    Dialog progressDialog;
    private AdView adView;

    /**
     * Opened in setupViews and used by both tasks from their worker threads, for the SELECT and
     * for the DELETE.
     */
    SQLiteDatabase database;
    DatabaseHelper dbHelper = new DatabaseHelper(this.context);

    RelativeLayout emptyStateLayout;
    TitleAdapter chatAdapter;
    /**
     * The adapter's backing list. It is only changed in place with clear and addAll, so the
     * adapter keeps seeing the same object.
     */
    ArrayList<ContactInfo> chatTitles;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsdelete);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Status bar colouring needs API 21; older releases keep the theme default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Whatsdelete));
        }

        this.adView = (AdView) findViewById(R.id.adVieww);
        this.adView.loadAd(new AdRequest.Builder().build());

        // Must run before onResume, which clears chatTitles and notifies chatAdapter; onCreate
        // always precedes onResume, so both exist by then.
        setupViews();
        if (Build.VERSION.SDK_INT >= 18) {
            // null while this app has no notification listener access
            Integer flag = null;
            // The returned set lists packages the user has granted notification listener access;
            // finding this app's own package means access is granted.
            for (String name : NotificationManagerCompat.getEnabledListenerPackages(this)) {
                if (name.equals(getPackageName())) {
                    flag = 1;
                }
            }
            if (flag == null) {
                showNotificationPermissionDialog();
            }
            // When this manufacturer's device lacks access, an auto-start prompt is shown as well
            // as the permission prompt, so the two dialogs stack.
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && flag == null) {
                showXiaomiAutoStartDialog();
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            this.jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            long periodMillis = 540000;
            JobInfo.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                // The job id is fixed at 1, so scheduling again on each onCreate replaces the
                // earlier job with that id instead of adding another.
                builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName()));
                // 900001 ms is just over fifteen minutes; this is the period passed to setPeriodic
                // below.
                periodMillis = 900001;
            } else {
                builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName()));
            }
            this.jobScheduler.schedule(builder.setPeriodic(periodMillis).build());
            // Returning here means the service start below runs only on releases before API 21.
            return;
        }
        startService(new Intent(this, NotificationService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper, and with it the database handle opened in setupViews.
        this.dbHelper.close();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_clear_all_chat) {
            return super.onOptionsItemSelected(item);
        }
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose Yes or
        // No.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        alertDialog.setTitle("Are you sure you want to clear all chat ?");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes starts ClearChatsTask, which deletes on a worker thread; the dialog is
                // dismissed at once without waiting for the result.
                new ClearChatsTask().execute();
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        return true;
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
        // Emptying and notifying before the load keeps stale rows from showing while
        // LoadTitlesTask runs. Because this runs on every resume, returning from another screen
        // reloads from the table.
        this.chatTitles.clear();
        this.chatAdapter.notifyDataSetChanged();
        new LoadTitlesTask().execute();
        if (adView != null) {
            adView.resume();
        }
    }

    private void showNotificationPermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Permission Needed");
        alertDialog.setMessage("This app uses notification service to access messages before being deleted. Tap on Allow to open setting and turn on notification access for WhatsDelete");
        alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system notification-access settings screen; NEW_TASK is set on the
                // intent.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WhatsDeleteActivity.this.startActivity(intent);
            }
        });
        alertDialog.show();
    }

    private void setupViews() {
        this.database = this.dbHelper.getReadableDatabase();
        // Shared by both tasks: shown in onPreExecute and dismissed in showResult.
        this.progressDialog = AppUtils.getProgressDialog(this.context);
        this.chatTitles = new ArrayList<>();
        this.emptyStateLayout = (RelativeLayout) findViewById(R.id.constraint_errormessage);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_titlelist);
        // The adapter is built on chatTitles itself, so later clear/addAll calls on that list
        // change the display once the adapter is notified.
        this.chatAdapter = new TitleAdapter(this, this.chatTitles);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.chatAdapter);
    }

    public void showXiaomiAutoStartDialog() {
        String manufacturer = Build.MANUFACTURER;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Xiaomi device detected");
        alertDialog.setMessage("Xiaomi devices require additional auto start permission to work properly.");
        alertDialog.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    // Targets a fixed component of the manufacturer's security app. If that
                    // component is absent, startActivity throws, the catch drops the error, and
                    // the toast is not shown.
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    WhatsDeleteActivity.this.startActivity(intent);
                    Toast.makeText(WhatsDeleteActivity.this.context, "Turn on autostart for WhatsDelete from the list", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
        // Checked again here, so the dialog appears only on that manufacturer's devices, whoever
        // calls this method.
        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            alertDialog.show();
        }
    }

    /**
     * Loads one row per title on a worker thread into its own loaded list; the adapter's list is
     * touched only in showResult, on the main thread.
     */
    class LoadTitlesTask extends AsyncTask<String, Void, String> {
        /**
         * A new task is created on each resume, so this list starts empty for every load.
         */
        ArrayList<ContactInfo> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WhatsDeleteActivity.this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String runInBackground(String... params) {
            return queryTitles(params);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            showResult(result);
        }

        protected String queryTitles(String... params) {
            String error = "";
            Cursor c = null;
            try {
                // Groups by title so each conversation yields one row carrying its largest id,
                // ordered by datetime with the newest first. Alongside SQLite's max() aggregate,
                // the bare message and datetime columns are taken from the row holding that max
                // id.
                String queryString = "SELECT  DISTINCT  max(" + ChatConstants.COLUMN_ID + ") as" + ChatConstants.COLUMN_ID + "," + ChatConstants.COLUMN_TITLE + "," + ChatConstants.COLUMN_MESSAGE + "," + ChatConstants.COLUMN_DATETIME + " From " + ChatConstants.TABLE_NAME + " GROUP BY " + ChatConstants.COLUMN_TITLE + " ORDER BY " + ChatConstants.COLUMN_DATETIME + " DESC";

                AppUtils.log("title list query", queryString);

                c = WhatsDeleteActivity.this.database.rawQuery(queryString, null);
                AppUtils.log("query list size cur", "" + c.getCount());
                // An empty table leaves loaded empty and returns "". showResult then shows the
                // empty-state layout without any error message.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        ContactInfo contact = new ContactInfo();

                        Log.e("titile", c.getString(c.getColumnIndex(ChatConstants.COLUMN_TITLE)));
                        Log.e("message", c.getString(c.getColumnIndex(ChatConstants.COLUMN_MESSAGE)));
                        Log.e("datetime", c.getString(c.getColumnIndex(ChatConstants.COLUMN_DATETIME)));

                        // The title is URL-decoded as UTF-8. A malformed escape throws and ends
                        // the loop through the catch, leaving only the rows added so far.
                        String title = java.net.URLDecoder.decode(c.getString(c.getColumnIndex(ChatConstants.COLUMN_TITLE)), "utf-8");
                        String message = c.getString(c.getColumnIndex(ChatConstants.COLUMN_MESSAGE));
                        String dateTime = c.getString(c.getColumnIndex(ChatConstants.COLUMN_DATETIME));
                        // Field mapping used by the adapter: the decoded title goes into link, the
                        // message text into title, and the formatted date into author.
                        contact.setLink(title);
                        contact.setTitle(message);
                        // The stored datetime is parsed and re-formatted with the same
                        // DATE_FORMAT. A value that does not match the format throws
                        // ParseException and stops the load.
                        contact.setAuthor(ChatConstants.DATE_FORMAT.format(ChatConstants.DATE_FORMAT.parse(dateTime)));

                        this.loaded.add(contact);
                    } while (c.moveToNext());
                }
                return error;
            } catch (Exception e) {
                // An empty or missing exception message is reported as "No Data" so the caller
                // still gets a non-empty error string.
                if (TextUtils.isEmpty(e.getMessage())) {
                    return "No Data";
                }
                return e.getMessage();
            } finally {
                // The cursor is closed on every path, including the returns from both the try and
                // the catch.
                if (c != null) {
                    c.close();
                }
            }
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // Rows reach the adapter's list here, on the main thread, replacing those of any
            // earlier load.
            WhatsDeleteActivity.this.chatTitles.clear();
            WhatsDeleteActivity.this.chatTitles.addAll(this.loaded);
            // Switches between the list and the empty-state view according to how many rows were
            // copied, even when an error string came back.
            if (WhatsDeleteActivity.this.chatTitles.size() <= 0) {
                WhatsDeleteActivity.this.recyclerView.setVisibility(View.GONE);
                WhatsDeleteActivity.this.emptyStateLayout.setVisibility(View.VISIBLE);
            } else {
                WhatsDeleteActivity.this.recyclerView.setVisibility(View.VISIBLE);
                WhatsDeleteActivity.this.emptyStateLayout.setVisibility(View.GONE);
            }
            // Only a clean load notifies the adapter. On error the message is shown instead, and
            // any partial rows already copied in are not announced.
            if (result.equals("")) {
                WhatsDeleteActivity.this.chatAdapter.notifyDataSetChanged();
            } else {
                AppUtils.showMessage(WhatsDeleteActivity.this.context, result);
            }
            WhatsDeleteActivity.this.progressDialog.dismiss();
        }
    }

    /**
     * Deletes every stored row on a worker thread. Back on the main thread it either leaves the
     * screen on success or shows a generic database error.
     */
    class ClearChatsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WhatsDeleteActivity.this.progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String runInBackground(String... params) {
            return deleteAllChats(params);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            showResult(result);
        }

        protected String deleteAllChats(String... params) {
            String error = "";
            try {
                // There is no WHERE clause, so every row in the table is removed, not only the
                // titles on screen.
                String deleteQuery = "DELETE FROM " + ChatConstants.TABLE_NAME;
                AppUtils.log("chat delete query", deleteQuery);
                WhatsDeleteActivity.this.database.execSQL(deleteQuery);
                return error;
            } catch (Exception e) {
                if (TextUtils.isEmpty(e.getMessage())) {
                    return "No Data";
                }
                return e.getMessage();
            }
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // On success the activity is backed out of rather than refreshed. On failure the
            // message from the background is replaced by a fixed resource string.
            if (result.equals("")) {
                WhatsDeleteActivity.this.onBackPressed();
            } else {
                AppUtils.showMessage(WhatsDeleteActivity.this.context, WhatsDeleteActivity.this.getResources().getString(R.string.data_base_error_message));
            }
            WhatsDeleteActivity.this.progressDialog.dismiss();
        }
    }
}
