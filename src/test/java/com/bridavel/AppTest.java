package com.bridavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.leancloud.im.v2.LocalCloud;
import com.bridavel.util.IMUtils;
import org.greenrobot.eventbus.EventBus;
import stub.server.StubServer;
import stub.server.World;
import zzw.library.App;
import zzw.library.constant.VariableName;
import zzw.library.http.configuration.ErrorProcessInterceptor;
import zzw.library.util.PreferenceUtils;

/**
 * Runs the real app (App from the manifest) in Robolectric against the stand-ins: the server
 * stand-in on loopback, pointed at by App's setting, and the in-process IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        // A class run in another Robolectric sandbox (another config) has a server of its own.
        System.setProperty(App.BASE_URL_SETTING, server.baseUrl());
    }

    @Before
    public void resetStandIns() {
        server.reset();
        LocalCloud.reset();
    }

    /**
     * The app's process-wide state that outlives a test: EventBus (subscribers of earlier tests'
     * screens, sticky events), the IM client, the badge count, the raw-mode flag.
     */
    @Before
    public void resetAppStatics() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        IMUtils.client = null;
        VariableName.badgeCount = 0;
        ErrorProcessInterceptor.enable = false;
    }

    /** Runs the main looper (and waits for the network) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown TextView (buttons and fields included), in layout order. */
    public static List<String> visibleText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A user on the server stand-in, stored in the app as logged in (what the login screens store). */
    public static World.User loggedIn(String mobile) {
        World.User user = server.world().newUser(mobile, "secret1", "用户" + mobile.substring(7));
        PreferenceUtils.putString("TOKEN", server.world().issueToken(user));
        PreferenceUtils.putString("userId", String.valueOf(user.id));
        PreferenceUtils.putString("nickName", user.nickName);
        return user;
    }
}
