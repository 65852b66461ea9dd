/*
 * Static helpers for a debug log line, a short toast, and a modal progress dialog.
 */
package com.lorrilio.goldenwp.whatstools.gbwa.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppUtils {

    public static void log(String tag, String text) {
        Log.d(tag, text);
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A "Loading..." dialog that only the caller can dismiss.
     */
    public static Dialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        // Back and touches outside cannot close it, so each caller must dismiss it itself,
        // including when its work fails.
        dialog.setCancelable(false);
        return dialog;
    }
}
