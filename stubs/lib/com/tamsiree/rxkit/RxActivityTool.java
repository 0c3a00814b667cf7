// Stand-in for the RxKit library (com.tamsiree.rxkit), which no registry serves: written from the
// app's calls (PersonInfoActivity.finishAllActivity; the base activity adds and removes itself).
package com.tamsiree.rxkit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the live activities so that they can all be finished at once. */
public class RxActivityTool {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
