/*
 * Main menu screen that sends every tool button to one click listener. That listener either starts
 * the matching activity or swaps a tool fragment into R.id.container on the back stack. A
 * back-stack listener hides the button list while any fragment entry is on the stack and shows it
 * again once the stack is empty, so the buttons and a fragment tool are never visible together.
 * Storage permission is requested at creation whenever write access is missing.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.fragment.ImageListFragment;
import app.fragment.TextGenerateFragment;
import app.fragment.VideoListFragment;

import com.lorrilio.goldenwp.whatstools.gbwa.R;

/**
 * The launcher: one button per tool. Activities open on top of it; the fragment tools replace the
 * buttons in this screen's container, on the back stack, so Back returns to the buttons.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The button list, whose visibility only the back-stack listener below changes.
     */
    View toolList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.toolList = findViewById(R.id.tool_list);
        // The status tools read and save files in external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Read and write are asked for together. No onRequestPermissionsResult is overridden
            // here, so the user's answer does not change this screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all buttons and dispatches on the view id; an id outside
                // this chain does nothing.
                int id = v.getId();
                if (id == R.id.btn_deleted_messages) {
                    openActivity(WhatsDeleteActivity.class);
                } else if (id == R.id.btn_shake) {
                    openActivity(WhatsShakeActivity.class);
                } else if (id == R.id.btn_blank_message) {
                    openActivity(BlankMessActivity.class);
                } else if (id == R.id.btn_emoticons) {
                    openActivity(EmoticonsActivity.class);
                } else if (id == R.id.btn_quick_replies) {
                    openActivity(QuickReplyActivity.class);
                } else if (id == R.id.btn_text_generator) {
                    showFragment(new TextGenerateFragment());
                } else if (id == R.id.btn_status_videos) {
                    showFragment(new VideoListFragment());
                } else if (id == R.id.btn_status_images) {
                    showFragment(new ImageListFragment());
                }
            }
        };
        // These are the same eight ids the listener handles. A button left out of this array would
        // never get the listener, and an id missing from the layout would make findViewById return
        // null and throw below.
        int[] buttons = {R.id.btn_deleted_messages, R.id.btn_shake, R.id.btn_blank_message, R.id.btn_emoticons,
                R.id.btn_text_generator, R.id.btn_quick_replies, R.id.btn_status_videos, R.id.btn_status_images};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(listener);
        }

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count above zero means a tool fragment is showing. For example, after one
                // showFragment the count is 1 and the list goes GONE; Back pops the entry, the
                // count is 0, and the list is VISIBLE again.
                boolean toolShown = getSupportFragmentManager().getBackStackEntryCount() > 0;
                MainActivity.this.toolList.setVisibility(toolShown ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Starts the tool on top of this screen, which stays underneath it.
     */
    private void openActivity(Class<?> tool) {
        startActivity(new Intent(this, tool));
    }

    /**
     * replace puts the tool in place of whatever fragment is in the container, and
     * addToBackStack(null) lets Back undo that replace, which fires the listener above. commit
     * runs later, so the back-stack count changes only after this method returns.
     */
    private void showFragment(Fragment tool) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, tool)
                .addToBackStack(null)
                .commit();
    }
}
