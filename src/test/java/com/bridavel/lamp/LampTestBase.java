package com.bridavel.lamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import stub.server.DynamicRoutes;
import stub.server.World;

/** What the lamp tests share: lamps and posts on the server stand-in, the lamp page, rows, screens. */
abstract class LampTestBase extends AppTest {

    /** A 1x1 PNG: the picked image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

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

    /**
     * Taps the view that opens PictureSelector (request 188) and answers it as the picker does:
     * RESULT_OK with a LocalMedia for a real small file.
     */
    static void pickImage(Activity a, View view) throws Exception {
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
}
