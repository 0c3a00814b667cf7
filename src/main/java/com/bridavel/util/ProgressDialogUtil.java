/*
 * Keeps at most one app-wide loading dialog in a static field, and each show closes the previous
 * one first.
 */
package com.bridavel.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time.
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(Context context, boolean cancelable) {
        // Closing the old dialog first means a second show replaces it, so no dialog is left
        // behind.
        hideProgressDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the old dialog and its context are let
        // go.
        dialog = null;
    }
}
