// Stand-in for the PickerView library (com.bigkoo.pickerview), which no registry serves;
// written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called on confirm with the picked time; v is the confirm button. */
    void onTimeSelect(Date date, View v);
}
