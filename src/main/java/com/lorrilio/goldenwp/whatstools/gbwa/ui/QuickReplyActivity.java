/*
 * Loads every saved reply from QuickReplyStore once at creation, hands that same list to
 * QuickReplyAdapter and keeps it in a field. The add button opens SaveQuickReplyDialog with a
 * listener. When the dialog reports a saved reply, the item is appended to the shared list and the
 * adapter is redrawn, without reading the database again. The toolbar's up arrow simply finishes
 * the activity.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.QuickReplyAdapter;
import app.model.MediaItem;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.QuickReplyStore;
import com.lorrilio.goldenwp.whatstools.gbwa.utils.SaveQuickReplyDialog;

import java.util.List;

/**
 * Lists the saved quick replies; the add button opens the dialog for a new one.
 */
public class QuickReplyActivity extends AppCompatActivity {

    /**
     * Told of a reply that the dialog has just saved.
     */
    public interface ItemAddListener {
        /**
         * Called with the item the dialog saved; the activity appends that object to its list as
         * it is.
         */
        void onItemAdded(MediaItem item);
    }

    /**
     * The same list instance the adapter shows, so appending to it changes what the adapter
     * displays.
     */
    List<MediaItem> replies;
    QuickReplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Quick replies");
        // Up closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new QuickReplyAdapter(this);
        recyclerView.setAdapter(this.adapter);
        // Read once here, so entries changed elsewhere are not seen until the activity is created
        // again.
        this.replies = new QuickReplyStore(this).getReplies();
        // The adapter keeps this list, so an item added to it below is shown.
        this.adapter.setReplies(this.replies);

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveQuickReplyDialog.newInstance(new ItemAddListener() {
                    @Override
                    public void onItemAdded(MediaItem item) {
                        QuickReplyActivity.this.replies.add(item);
                        // notifyDataSetChanged redraws every row. The new item appears last,
                        // because add appends it to the end of the list.
                        QuickReplyActivity.this.adapter.notifyDataSetChanged();
                    }
                }, null).show(getSupportFragmentManager(), "Dialog Fragment");
            }
        });
    }
}
