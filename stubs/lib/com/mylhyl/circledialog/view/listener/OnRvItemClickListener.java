// Stand-in for the CircleDialog library (com.mylhyl.circledialog), which no registry serves;
// written from the app's calls. Item tap callback of a list dialog.
package com.mylhyl.circledialog.view.listener;

import android.view.View;

public interface OnRvItemClickListener {
    /** Returning true closes the dialog. */
    boolean onItemClick(View itemView, int position);
}
