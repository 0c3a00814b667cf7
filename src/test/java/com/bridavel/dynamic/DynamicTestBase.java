package com.bridavel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicFragment;
import com.bridavel.ui.dynamic.DynamicTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.server.DynamicRoutes;
import stub.server.World;

/** What the dynamics tests share: posts on the server stand-in, the feed tabs, rows, screens. */
abstract class DynamicTestBase extends AppTest {

    static DynamicRoutes dyn() {
        return server.area(DynamicRoutes.class);
    }

    static World.User user(String mobile, String nickName) {
        return server.world().newUser(mobile, "secret1", nickName);
    }

    /** A public post of the author in those schools, as posting stores it. */
    static DynamicRoutes.Post post(World.User author, String text, int... schools) {
        DynamicRoutes.Post p = new DynamicRoutes.Post();
        p.userId = author.id;
        p.content = text;
        for (int s : schools) {
            p.schoolIds.add(s);
        }
        return dyn().add(p);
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

    /** Pulls to refresh: what the layout calls on the gesture. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    /** The intent of the screen just started, which must be of that class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen that the previous one started, from the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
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

    static String toast() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
