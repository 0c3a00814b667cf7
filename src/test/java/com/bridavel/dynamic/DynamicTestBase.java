package com.bridavel.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicFragment;
import com.bridavel.ui.dynamic.DynamicTabFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import stub.server.World;

/** What the dynamics tests share: posts on the server stand-in, the feed tabs, rows, screens. */
abstract class DynamicTestBase extends AppTest {

    /** The user of the app: logged in, a verified student (whom the shell's greeting only greets). */
    static World.User student(String mobile) {
        World.User u = loggedIn(mobile);
        server.world().verify(u.id);
        return u;
    }

    /** The main shell, once its IM client is open and its greeting has taken the raw-mode flag. */
    static MainActivity shell() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> com.bridavel.util.IMUtils.client != null
                && !zzw.library.http.configuration.ErrorProcessInterceptor.enable);
        return main;
    }

    static void follow(World.User who, World.User whom) {
        World.setOf(server.world().following, who.id).add(whom.id);
    }

    /** The main shell on its dynamics tab, with that page of the tab shown and loaded. */
    static DynamicTabFragment openTab(MainActivity main, int page) {
        click(main.findViewById(R.id.llDynamic));
        DynamicFragment f = (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("任务");
        waitFor(() -> f.getView() != null);
        if (page != 0) {
            ((androidx.viewpager.widget.ViewPager) f.requireView().findViewById(R.id.vp)).setCurrentItem(page);
        }
        DynamicTabFragment tab = (DynamicTabFragment) f.getFrags().get(page);
        waitFor(() -> tab.getView() != null && !tab.getAdapter().getData().isEmpty());
        return tab;
    }

    static RecyclerView recyc(View root) {
        return root.findViewById(R.id.recyc);
    }

    /** The laid-out row of that adapter position. */
    static View row(RecyclerView recyc, int position) {
        recyc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recyc.layout(0, 0, 1080, 20000);
        return recyc.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the item of that text in the CircleDialog list shown last. PictureSelector ignores a
     * picker opened within 0.8 s of the last one, a time it keeps from test to test: reset here.
     */
    static void chooseItem(String text) throws Exception {
        Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        click(withText(root, text));
    }

    /** The first view under root showing that text. */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sourceType of each notification in that user's inbox, newest first (InboxRoutes). */
    static java.util.List<Integer> inbox(World.User u) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + "api/user/notification/list").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Token", server.world().issueToken(u));
        c.getOutputStream().write("{}".getBytes());
        com.alibaba.fastjson.JSONArray records = com.alibaba.fastjson.JSON.parseObject(
                new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("records");
        java.util.List<Integer> types = new java.util.ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            types.add(records.getJSONObject(i).getIntValue("sourceType"));
        }
        return types;
    }

    /** Waits for the toast of a reply that the app shows after the server has acted. */
    static void toastIs(String text) {
        waitFor(() -> text.equals(toast()));
    }
}
