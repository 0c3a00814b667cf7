// Stand-in for the LeanCloud Android SDK (cn.leancloud), which no registry serves; written from the
// app's calls. In-process: everything talks to the shared in-memory cloud in cn.leancloud.im.v2.LocalCloud.
// There is no push channel in-process: this only records what it is given, for tests to read.
package cn.leancloud.push;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService {

    private static Class<? extends Activity> defaultPushCallback;
    private static final Map<String, Class<? extends Activity>> subscriptions = new LinkedHashMap<>();

    public static synchronized void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        defaultPushCallback = cls;
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        subscriptions.put(channel, cls);
    }

    /** Stand-in only: forgets the callback and the subscriptions (LocalCloud.reset calls it). */
    public static synchronized void reset() {
        defaultPushCallback = null;
        subscriptions.clear();
    }

    /** Stand-in only: the activity class last given to setDefaultPushCallback. */
    public static synchronized Class<? extends Activity> getDefaultPushCallback() {
        return defaultPushCallback;
    }

    /** Stand-in only: subscribed channels and their activity classes, in subscription order. */
    public static synchronized Map<String, Class<? extends Activity>> getSubscriptions() {
        return new LinkedHashMap<>(subscriptions);
    }
}
