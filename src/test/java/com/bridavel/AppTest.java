package com.bridavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.leancloud.im.v2.LocalCloud;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import com.bridavel.util.IMUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import org.greenrobot.eventbus.EventBus;
import stub.server.CircleRoutes;
import stub.server.DynamicRoutes;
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
    /** A 1x1 PNG: the picked image. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    /** The screens that start(...) built, destroyed after each test. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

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

    /** Runs the main looper with its clock moving 100 ms a turn until the condition holds (delayed posts). */
    public static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Builds and shows the screen of the intent, as the system does for a started activity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        screens.clear();
    }

    /**
     * Lets the requests still on their way end in the test that made them: a reply that lands in
     * the next test reaches the screens left from this one (a 401 there closes the IM client).
     */
    @After
    public void awaitRequests() {
        waitFor(() -> App.app().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** The intent of the screen the activity started next, which must be of that class. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that the activity started next, from the intent it used. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(started(from, cls));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, once the main looper has run (null before any). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every TextView under the view, not hidden or gone, with text. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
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

    public static DynamicRoutes dyn() {
        return server.area(DynamicRoutes.class);
    }

    public static CircleRoutes circles() {
        return server.area(CircleRoutes.class);
    }

    /** A public post of the author in those schools, as posting stores it. */
    public static DynamicRoutes.Post post(World.User author, String text, int... schools) {
        DynamicRoutes.Post p = new DynamicRoutes.Post();
        p.userId = author.id;
        p.content = text;
        for (int s : schools) {
            p.schoolIds.add(s);
        }
        return dyn().add(p);
    }

    /** Pulls to refresh: the spinner shows and the layout calls its listener, as on the gesture. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    public static AVIMTextMessage textMessage(String text) {
        AVIMTextMessage m = new AVIMTextMessage();
        m.setText(text);
        return m;
    }

    /**
     * Taps the view that opens PictureSelector (request 188) and answers it as the picker does:
     * RESULT_OK with a LocalMedia for a real small file.
     */
    public static void pickImage(Activity a, View view) throws Exception {
        // The picker ignores a tap within 800 ms of its last one, by a static clock that spans tests.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(view);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        File file = new File(a.getCacheDir(), "picked.png");
        Files.write(file.toPath(), PNG);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** A user on the server stand-in (password secret1). */
    public static World.User user(String mobile, String nickName) {
        return server.world().newUser(mobile, "secret1", nickName);
    }

    /** A user on the server stand-in, stored in the app as logged in (what the login screens store). */
    public static World.User loggedIn(String mobile) {
        World.User user = user(mobile, "用户" + mobile.substring(7));
        PreferenceUtils.putString("TOKEN", server.world().issueToken(user));
        PreferenceUtils.putString("userId", String.valueOf(user.id));
        PreferenceUtils.putString("nickName", user.nickName);
        return user;
    }
}
