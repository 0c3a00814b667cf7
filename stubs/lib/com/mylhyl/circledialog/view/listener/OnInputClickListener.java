// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves;
// written from the app's calls. Positive-button callback of an input dialog.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnInputClickListener {
    /** Gets the typed text; returning true closes the dialog, false keeps it open. */
    boolean onClick(String text, View v);
}
