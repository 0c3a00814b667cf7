package com.bridavel.mine;


import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.my.MyFragment;
import com.bridavel.ui.my.MyTabFragment;
import com.bridavel.util.IMUtils;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.server.MineRoutes;
import stub.server.World;
import zzw.library.util.PreferenceUtils;

/** What the "mine" tests share: the fourth tab of the main shell, the screens it opens, rows. */
abstract class MineTest extends AppTest {

    @Before
    public void noImClient() {
        IMUtils.client = null;
    }

    static MineRoutes mine() {
        return server.area(MineRoutes.class);
    }

    /** Stores the login of another server user, as logging in does. */
    static void logInAs(World.User u) {
        PreferenceUtils.putString("TOKEN", server.world().issueToken(u));
        PreferenceUtils.putString("userId", String.valueOf(u.id));
    }

    /** The main shell on its My tab, the profile loaded. */
    static MyFragment myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.llMy));
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("我的");
        waitFor(() -> my.getView() != null && text(my.getView(), R.id.tvUsername).length() > 0);
        return my;
    }

    /** Page i of the My tab (or of a home page), its first lists loaded. */
    static MyTabFragment page(List<?> frags, int i) {
        MyTabFragment f = (MyTabFragment) frags.get(i);
        waitFor(() -> f.getView() != null);
        return f;
    }

    /** Lays the list out tall enough for every row and returns each row's texts. */
    static List<List<String>> rows(RecyclerView recyc) {
        recyc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyc.layout(0, 0, 1080, 40000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < recyc.getChildCount(); i++) {
            out.add(texts(recyc.getChildAt(i)));
        }
        return out;
    }

    /** The first text of each row whose holder has that view (skips the load-more footer). */
    static List<String> column(RecyclerView recyc, int id) {
        rows(recyc);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recyc.getChildCount(); i++) {
            View v = recyc.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    static void assertStarted(Activity from, Class<?> cls) {
        started(from, cls);
    }
}
