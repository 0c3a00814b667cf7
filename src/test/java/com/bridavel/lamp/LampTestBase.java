package com.bridavel.lamp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicFragment;
import com.bridavel.ui.dynamic.LampFragment;
import com.bridavel.ui.dynamic.LampTabFragment;




import stub.server.DynamicRoutes;
import stub.server.World;

/** What the lamp tests share: lamps and posts on the server stand-in, the lamp page, rows, screens. */
abstract class LampTestBase extends AppTest {

    /** A lamp of the creator with a cover, as superTopic/new stores it. */
    static DynamicRoutes.Topic lamp(World.User creator, String name) {
        DynamicRoutes.Topic t = dyn().newTopic(name, name + "的简介", creator.id);
        t.image = new World.Image("http://127.0.0.1/files/9", "http://127.0.0.1/files/9", "http://127.0.0.1/files/9");
        return t;
    }

    /** A public post of the author in school 1 made in the lamp, as moments/new stores it. */
    static DynamicRoutes.Post post(World.User author, DynamicRoutes.Topic lamp, String text) {
        DynamicRoutes.Post p = new DynamicRoutes.Post();
        p.userId = author.id;
        p.content = text;
        p.schoolIds.add(1);
        p.superTopicId = lamp.id;
        p.tagIds.add(lamp.id);
        return dyn().add(p);
    }

    /** The main shell on the dynamics tab's 聚光灯 page, with its first tab (最新) loaded. */
    static LampFragment openLamps(MainActivity main) {
        click(main.findViewById(R.id.llDynamic));
        DynamicFragment f = (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("任务");
        waitFor(() -> f.getView() != null);
        ((ViewPager) f.requireView().findViewById(R.id.vp)).setCurrentItem(2);
        LampFragment lamps = (LampFragment) f.getFrags().get(2);
        waitFor(() -> lamps.getView() != null && !tab(lamps, 0).getList().isEmpty());
        return lamps;
    }

    static LampTabFragment tab(LampFragment lamps, int i) {
        return (LampTabFragment) lamps.getFrags().get(i);
    }

    /** The laid-out row of that adapter position. */
    static View row(RecyclerView recyc, int position) {
        layout(recyc);
        return recyc.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out tall enough to bind every row (and the load-more footer). */
    static void layout(View recyc) {
        recyc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyc.layout(0, 0, 1080, 40000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
