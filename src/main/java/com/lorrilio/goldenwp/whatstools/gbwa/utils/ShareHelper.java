package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Copies text, or hands it to com.whatsapp. With anyApp set the package is left open, so the system
 * picks the app.
 */
public class ShareHelper {

    public static void copyText(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
    }

    public static void shareText(Activity activity, String text, boolean anyApp) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, intent, anyApp);
    }

    /**
     * Opens the chat with the number (digits only, country code first) holding the text.
     */
    public static void sendToNumber(Activity activity, String number, String text, boolean anyApp) {
        String phone = number.replaceAll("[^0-9]", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?phone=" + phone + "&text=" + Uri.encode(text)));
        start(activity, intent, anyApp);
    }

    private static void start(Activity activity, Intent intent, boolean anyApp) {
        if (!anyApp) {
            intent.setPackage("com.whatsapp");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "app not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
