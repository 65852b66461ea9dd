/*
 * Shows the stored messages of one chat, whose id arrives in the KEY_TITLE extra, and lets the
 * user clear them. onCreate opens a readable database, binds chatList to a MessageAdapter and
 * starts LoadChatsTask. That task queries the messages table off the main thread and then fills
 * the list on the main thread. A menu item, after confirmation, runs DeleteChatTask, which removes
 * the chat's rows and leaves the screen on success. Both tasks share the database, chatJid and the
 * progress dialog, and return an empty string for success or an error text for failure.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MessageAdapter;
import app.model.ContactInfo;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.AppUtils;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.ChatConstants;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.DatabaseHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ChatListActivity extends AppCompatActivity {


    ArrayList<ContactInfo> chatList;
    RecyclerView recyclerView;
    MessageAdapter adapter;
    LinearLayoutManager layoutManager;
    SQLiteDatabase database;
    /**
     * Stays empty when the intent carries no KEY_TITLE extra. Both tasks use it as the key for
     * their queries.
     */
    String chatJid = "";
    Dialog progressDialog;
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    Context context = this;
    RelativeLayout errorLayout;
    Toolbar toolbar;

    private AdView adView ;

    /**
     * Rows are gathered into its own loaded list in the background. chatList, which the adapter
     * reads, is only touched in the post-execute step on the main thread.
     */
    class LoadChatsTask extends AsyncTask<String, Void, String> {
        ArrayList<ContactInfo> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return runLoadInBackground(params);
        }

        protected String runLoadInBackground(String... params) {
            return loadChats(params);
        }

        protected String loadChats(String... params) {
            Cursor cur = null;
            try {
                String query = "SELECT  * From " + ChatConstants.TABLE_MESSAGES + " where " + ChatConstants.COLUMN_CHAT + " = ? ORDER BY " + ChatConstants.COLUMN_DATE + " DESC";

                AppUtils.log("chat list query", query);

                // The id is URL-encoded with UTF-8 before it is bound, so matching rows must hold
                // the encoded form. For example, "a b" is searched as "a+b". The link is decoded
                // again on read.
                cur = database.rawQuery(query, new String[]{URLEncoder.encode(chatJid, "utf-8")});
                AppUtils.log("query list size cur", "" + cur.getCount());

                if (cur.getCount() > 0) {
                    ContactInfo obj;

                    // The count check above lets an empty result skip this block. moveToFirst
                    // positions the cursor before the first read.
                    cur.moveToFirst();
                    do {
                        obj = new ContactInfo();
                        String link = URLDecoder.decode(cur.getString(cur.getColumnIndex(ChatConstants.COLUMN_CHAT)), "utf-8");
                        String title = cur.getString(cur.getColumnIndex(ChatConstants.COLUMN_MESSAGE));
                        String datetimeString = cur.getString(cur.getColumnIndex(ChatConstants.COLUMN_DATE));

                        obj.setLink(link);
                        obj.setTitle(title);
                        // Converts the stored date text into the display format. If parsing fails,
                        // the whole load ends in the catch, but the rows already added to loaded
                        // are still shown.
                        String dateText = ChatConstants.DISPLAY_DATE_FORMAT.format(ChatConstants.STORED_DATE_FORMAT.parse(datetimeString));
                        obj.setAuthor(dateText);

                        loaded.add(obj);
                    } while (cur.moveToNext());
                }

                return "";
            } catch (Exception e) {
                // Falls back to "No Data" when the exception has no message, so a failure never
                // returns the empty success string.
                return TextUtils.isEmpty(e.getMessage()) ? "No Data" : e.getMessage();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            handleListResult(result);
        }

        protected void handleListResult(String result) {
            super.onPostExecute(result);
            showListResult(result);
        }

        protected void showListResult(String result) {
            super.onPostExecute(result);
            // Rows are appended even when loading failed. An empty list hides the recycler and
            // shows the error layout instead. The adapter is only notified when the result is the
            // empty success string.
            chatList.addAll(loaded);
            if (chatList.size() <= 0) {
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            if (result.equals("")) {
                adapter.notifyDataSetChanged();
            } else {
                AppUtils.showMessage(context, getResources().getString(R.string.data_base_error_message));
            }
            progressDialog.dismiss();
        }


    }

    class DeleteChatTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return runDeleteInBackground(params);
        }

        protected String runDeleteInBackground(String... params) {
            return deleteChat(params);
        }

        /**
         * Deletes every message row whose chat column equals the encoded chatJid, on the shared
         * database.
         */
        protected String deleteChat(String... params) {
            try {
                String query = "DELETE FROM " + ChatConstants.TABLE_MESSAGES + " WHERE " + ChatConstants.COLUMN_CHAT + " = ?";

                AppUtils.log("chat delete query", query);

                database.execSQL(query, new Object[]{URLEncoder.encode(chatJid, "utf-8")});

                return "";
            } catch (Exception e) {
                return TextUtils.isEmpty(e.getMessage()) ? "No Data" : e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            handleDeleteResult(result);
        }

        protected void handleDeleteResult(String result) {
            super.onPostExecute(result);
            showDeleteResult(result);
        }

        protected void showDeleteResult(String result) {
            super.onPostExecute(result);
            if (result.equals("")) {
                // On success the screen is closed. On failure it stays open and shows the database
                // error text.
                onBackPressed();
            } else {
                AppUtils.showMessage(context, getResources().getString(R.string.data_base_error_message));
            }
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        // The extra is read only when present, so a missing key leaves chatJid at its empty
        // default.
        if (getIntent().hasExtra(ChatConstants.KEY_TITLE)) {
            chatJid = getIntent().getExtras().getString(ChatConstants.KEY_TITLE, "");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbara);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Whatsdelete));
        }

        adView = (AdView) findViewById(R.id.adViewc);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Opened once and shared by both tasks. dbHelper.close in onDestroy releases it.
        database = dbHelper.getReadableDatabase();
        // The dialog is created before the task starts at the end of onCreate, because
        // onPreExecute shows it.
        progressDialog = AppUtils.getProgressDialog(context);
        chatList = new ArrayList<>();
        errorLayout = (RelativeLayout) findViewById(R.id.constraint_errormessage);
        recyclerView = (RecyclerView) findViewById(R.id.rv_messagelist);
        adapter = new MessageAdapter(this, chatList);
        layoutManager = new LinearLayoutManager(this);
        // The query sorts newest first, and the reversed layout draws item 0 at the bottom, so the
        // newest message sits at the bottom of the screen.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        new LoadChatsTask().execute();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.chat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_clear_chat:

                // The dialog cannot be cancelled, so only Yes or No closes it. Only Yes starts the
                // deletion.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure you want to clear this chat ?");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        new DeleteChatTask().execute();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                return true;
            // The toolbar's up arrow is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
        if (adView != null) {
            adView.destroy();
        }}

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }@Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }


}
