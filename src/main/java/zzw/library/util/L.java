/*
 * Static shortcuts for Android verbose logging, short and long toasts, and a list check; the
 * toasts use the context stored by Utils.init, so they throw NullPointerException if called before
 * it.
 */
package zzw.library.util;

import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * <p>Description: 打印 </p>
 */
public class L {

    public static void v(final String msg) {
        Log.v("zhytwo", msg);
    }

    public static void v(final String tag, final String msg) {
        Log.v(tag, msg);
    }

    /**
     * The tag is the class's full name with a fixed suffix.
     */
    public static void v(Class<?> cls, String msg) {
        Log.v(cls.getName() + "===>> ", msg);
    }

    public static void t(String msg) {
        Toast.makeText(Utils.getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    public static void tLong(String msg) {
        Toast.makeText(Utils.getContext(),msg,Toast.LENGTH_LONG).show();
    }

    /**
     * False for both null and empty lists.
     */
    public static boolean notNull(List<?> list) {
        return list != null && list.size()>0;
    }
}
