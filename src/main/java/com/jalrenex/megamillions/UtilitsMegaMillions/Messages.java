package com.jalrenex.megamillions.UtilitsMegaMillions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading and error dialogs of both screens.
 */
public class Messages {

    // The loading dialog that is open, if any.
    private static ProgressDialog progressDialog;

    // Shows a loading dialog with this message that the user can't cancel.
    public static void showLoadingDialog(String message, Context context) {
        // A second call replaces the reference without closing the first dialog, so closeDialog
        // then reaches only the newest one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Closes the loading dialog; does nothing when none is open.
    public static void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a repeated close does nothing.
            progressDialog = null;
        }
    }

    // Shows an alert with this message and an OK button.
    public static void showErrorDialog(String message, Context context) {
        // The null listener just dismisses the alert.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
