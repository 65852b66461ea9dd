/*
 * Builds a message made only of non-breaking spaces, in a count the user types, optionally
 * followed by a store link to this app, and passes it to the com.whatsapp package through a share
 * chooser. onCreate colours the status bar, loads a banner ad and wires the back arrow and the
 * send button. The send click reads the count, caps it, builds the text and calls
 * shareWithWhatsApp. The pause, resume and destroy callbacks forward to the ad view so it follows
 * the activity's lifecycle.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorrilio.goldenwp.whatstools.gbwa.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BlankMessActivity extends AppCompatActivity {


    TextView messageText;
    CheckBox appLinkCheckBox;
    EditText numberInput;
    Button sendButton;
    ImageView backImage;

    private AdView adView ;

    /**
     * Sends Content as plain text through ACTION_SEND limited to the com.whatsapp package. The
     * package lookup runs before setPackage, so when the app is absent control jumps to the catch,
     * a toast is shown and no activity starts.
     */
    private void shareWithWhatsApp(String Content) {
        PackageManager _manager = this.getPackageManager();
        try {
            Intent _intent = new Intent(Intent.ACTION_SEND);
            _intent.setType("text/plain");
            // throws NameNotFoundException when WhatsApp is not installed
            _manager.getPackageInfo("com.whatsapp", 0);
            _intent.setPackage("com.whatsapp");
            _intent.putExtra(Intent.EXTRA_TEXT, Content);
            startActivity(Intent.createChooser(_intent, "Share with"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blankmess);
        // setStatusBarColor exists from API 21 on. Translucent status is cleared and system-bar
        // background drawing is enabled so that the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Emptymessage));
        }

        backImage = (ImageView) findViewById(R.id.ivBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        messageText = (TextView) findViewById(R.id.tvMainB);
        Typeface face = Typeface.createFromAsset(getAssets(), "Courgette_Regular.ttf");
        messageText.setTypeface(face);

        appLinkCheckBox = (CheckBox) findViewById(R.id.chk_applink);
        numberInput = (EditText) findViewById(R.id.edt_number);

        sendButton = (Button) findViewById(R.id.btn_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //don't allow to enter number more than 1000
                    int loopCount = Integer.parseInt(numberInput.getText().toString());
                    if (loopCount > 1000) {
                        loopCount = 1000;
                    }
                    String message = "";

                    for (int i = 0; i < loopCount; i++) {
                        message += "\u00A0";
                    }

                    // The link goes after a newline and is built from getPackageName, so it names
                    // whichever package is running.
                    if (appLinkCheckBox.isChecked()) {
                        message += "\n Install this app to create empty message: https://play.google.com/store/apps/details?id=" + getPackageName();
                    }

                    shareWithWhatsApp(message);
                } catch (Exception ex) {
                    // Reached for parse failures and for anything else thrown while building or
                    // sharing the message.
                    Toast.makeText(BlankMessActivity.this, "Can't send message", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
