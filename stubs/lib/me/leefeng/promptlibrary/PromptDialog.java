// Stand-in for the PromptDialog library (me.leefeng.promptlibrary), which no registry serves;
// written from the app's calls. A loading indicator shown as a ProgressDialog on the activity.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.ProgressDialog;

public class PromptDialog {

    private final Activity activity;
    private ProgressDialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows a spinner with the text, or updates the text if already showing. */
    public void showLoading(String text) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }
        dialog.setMessage(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
