/*
 * Shows toasts from any thread by posting to the main looper and reusing one static Toast, so a
 * new message replaces the current text rather than stacking another toast. Two overloads take
 * text and two take a string resource id; the shorter forms use LENGTH_SHORT. The shared toast is
 * created on first use from the context of App.getAppInstance().
 */
package zzw.library.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import zzw.library.App;

public class ToastUtil {
    /**
     * Bound to the main looper so toasts are built and shown on the main thread whatever thread
     * calls.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private final static Object synObj = new Object();

    public static void showMessage(final String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final CharSequence msg, final int duration) {
        // Null or empty text shows nothing; only the text overloads make this check.
        if (msg == null || msg.equals("")) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Guards the shared toast field while it is created or updated.
                synchronized (synObj) {
                    if (toast != null) {
                        //复用同一个Toast，避免多条提示叠加
                        toast.setText(msg);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(App.getAppInstance().getApplicationContext(), msg, duration);
                        //居中显示
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void showMessage(final int msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(duration);
                    } else {
                        toast = Toast.makeText(App.getAppInstance().getApplicationContext(), msg, duration);
                    }
                    toast.show();
                }
            }
        });
    }
}
