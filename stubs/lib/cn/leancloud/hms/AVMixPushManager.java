// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
// There is no HMS in-process: this only records what it is given and reports success.
package cn.leancloud.hms;

import android.app.Activity;
import android.content.Context;

import cn.leancloud.callback.AVCallback;
import cn.leancloud.im.v2.LocalCloud;

import java.lang.ref.WeakReference;

public class AVMixPushManager {

    private static WeakReference<Activity> connectedActivity;
    private static boolean hmsPushOn;

    public static synchronized void connectHMS(Activity activity) {
        connectedActivity = new WeakReference<>(activity);
    }

    public static synchronized void turnOnHMSPush(Context context, AVCallback<Void> callback) {
        hmsPushOn = true;
        if (callback != null) {
            LocalCloud.deliver(() -> callback.internalDone(null, null));
        }
    }

    /** Stand-in only: the activity last given to connectHMS, while it is alive. */
    public static synchronized Activity getConnectedActivity() {
        return connectedActivity == null ? null : connectedActivity.get();
    }

    /** Stand-in only: whether turnOnHMSPush was called. */
    public static synchronized boolean isHMSPushOn() {
        return hmsPushOn;
    }
}
