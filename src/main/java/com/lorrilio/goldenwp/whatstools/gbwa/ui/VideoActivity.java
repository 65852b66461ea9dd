/*
 * Plays a video whose file path arrives as the "video" intent extra, with playback controls.
 * Toolbar actions copy that file into a folder named after the app on external storage, or hand it
 * to another app through a share chooser. An interstitial ad is requested once in onCreate and
 * shown later from onBackPressed. That method counts back presses in the activity's preferences
 * and shows the ad on every third press, provided it has finished loading. Playback, saving and
 * sharing all read the path stored in onCreate.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class VideoActivity extends AppCompatActivity {
    /**
     * Created and loaded in onCreate; onBackPressed shows it only after isLoaded reports true.
     */
    public InterstitialAd mInterstitialAd;

    /**
     * Plain file path from the launching intent. It is parsed as a URI for playback and sharing,
     * but opened directly as a file when saving.
     */
    String videoPath;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // The counter survives restarts because it lives in this activity's private
            // preferences; it starts at 0 when nothing has been stored.
            int test = getPreferences(0).getInt("ad_count_val", 0);


            test = test + 1;

            // Keeps the count in 1..100. For example, a stored 100 becomes 101 and is reset to 1;
            // 1 is not a multiple of 3, so no ad shows on that press.
            if (test > 100)
                test = 1;
            getPreferences(0).edit().putInt("ad_count_val", test).commit();

            // show the interstitial on every third back press
            if (((test % 3) == 0))
            {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }


        catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Toolbar toolbar = findViewById(R.id.vidtoolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        VideoView vdView = (VideoView) findViewById(R.id.vdView);
        // Without the extra, videoPath keeps its previous value, which is null on a fresh
        // activity.
        if (getIntent().hasExtra("video")) {
            this.videoPath = getIntent().getStringExtra("video");
        }
        Uri uri = Uri.parse(this.videoPath);

        // The MediaController gives play/pause and seek controls anchored to the VideoView;
        // start() begins playback once the URI is prepared.
        vdView.setMediaController(new MediaController(this));
        vdView.setVideoURI(uri);
        vdView.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_save) {
            // The destination is the external storage root plus the app name string; mkdirs
            // creates any missing parent folders.
            File root = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!root.exists()) {
                root.mkdirs();
            }
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                inputChannel = new FileInputStream(this.videoPath).getChannel();
                // The copy is named by the current time in milliseconds, so repeated saves create
                // separate files instead of overwriting. The .mp4 extension is fixed whatever the
                // source format.
                outputChannel = new FileOutputStream(root.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4").getChannel();
                // Copies from position 0 up to the source size in a single transferFrom call.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                // On failure the user sees a toast and the method returns early, skipping the
                // success message below; the finally block still runs.
                Log.e("VideoActivity", "IOException occurred.", e);
                Toast.makeText(this, "Can't save video", Toast.LENGTH_LONG).show();
                return true;
            } finally {
                if (inputChannel != null) {
                    try {
                        inputChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputChannel != null) {
                    try {
                        outputChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Toast.makeText(this, "Save Video Successfully at "+Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), Toast.LENGTH_LONG).show();
            return true;
        } else if (itemId != R.id.action_share) {
            return super.onOptionsItemSelected(item);
        } else {
            // ACTION_SEND with a video MIME type and the path as EXTRA_STREAM; the chooser lets
            // the user pick the receiving app each time.
            Intent shareIntent = new Intent("android.intent.action.SEND");

            shareIntent.setType("video/*");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse(this.videoPath));
            startActivity(Intent.createChooser(shareIntent, "Share video using"));
            return true;
        }
    }
}
