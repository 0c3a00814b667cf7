// Stand-in for the PickerView library (com.bigkoo.pickerview), which no registry serves;
// written from the app's calls. Collects the picker's options; build() makes the view.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private String title;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels = {"", "", "", "", "", ""};
    private Calendar startDate;
    private Calendar endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day,
                                      String hours, String mins, String seconds) {
        labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Limits the pickable time to [startDate, endDate]. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, title, type, labels, startDate, endDate);
    }
}
