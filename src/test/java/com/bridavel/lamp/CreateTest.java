/*
 * Robolectric tests of creating a lamp through AddLampActivity. One test covers a successful
 * creation that then shows in the latest tab and on its detail screen. The other covers the order
 * of the input checks and a refused name. Text is set directly on the EditTexts, the cover is
 * chosen with pickImage, and the release button is clicked. The server's topics are read through
 * dyn() to confirm what was stored, or that nothing was.
 */
package com.bridavel.lamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.AddLampActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.LampFragment;
import com.bridavel.ui.dynamic.LampTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.DynamicRoutes;
import stub.server.World;

/** L4 create a lamp, and the checks creating makes. */
public class CreateTest extends LampTestBase {

    @Test
    public void createALampThenItShowsInTheListsAndItsDetail() throws Exception {
        World.User me = loggedIn("13800000001");
        lamp(user("13800000002", "阿灯"), "考研");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        click(lamps.requireView().findViewById(R.id.llAdd));
        // The add button starts AddLampActivity, which the test takes as the next started
        // activity.
        AddLampActivity add = next(main, AddLampActivity.class);
        ((EditText) add.findViewById(R.id.etTitle)).setText("毕业季");
        ((EditText) add.findViewById(R.id.etContent)).setText("晒出你的毕业照");
        pickImage(add, add.findViewById(R.id.ivImg));
        // Release needs the uploaded image URL, so the test waits until the upload sets it.
        waitFor(() -> !add.getImgUrl().isEmpty());
        click(add.findViewById(R.id.llRelease));
        waitFor(add::isFinishing);
        assertEquals("聚光灯创建成功", toast());
        // The lookup uses the topic count as the key. One seeded lamp plus this one gives 2, the
        // key of the new lamp.
        DynamicRoutes.Topic made = dyn().topics.get(dyn().topics.size());
        assertEquals("毕业季", made.name);
        assertEquals("晒出你的毕业照", made.description);
        assertEquals(add.getImgUrl(), made.image.origin);
        assertEquals(me.id, made.createdBy);

        pull(lamps.requireView().findViewById(R.id.swipeRefresh));
        LampTabFragment latest = tab(lamps, 0);
        // After the refresh, the latest tab lists two lamps with the new one first.
        waitFor(() -> latest.getList().size() == 2 && "毕业季".equals(latest.getList().get(0).getName()));
        click(row(latest.requireView().findViewById(R.id.recyc), 0));
        // The row starts the detail for a result, so its intent comes from the started-for-result
        // record.
        LampDetailActivity detail = Robolectric.buildActivity(LampDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> detail.getSuperTopicBean() != null);
        assertEquals("晒出你的毕业照", text(detail.findViewById(R.id.tvDes)));
        assertEquals(me.nickName, text(detail.findViewById(R.id.tvName)));
        // A new lamp starts with no followers and no posts.
        assertEquals("0 用户 · 0 动态", text(detail.findViewById(R.id.tvUserNum)));
    }

    @Test
    public void creatingChecksTitleIntroImageInOrderAndANameInUse() throws Exception {
        loggedIn("13800000001");
        lamp(user("13800000002", "阿灯"), "考研");
        AddLampActivity add = Robolectric.buildActivity(AddLampActivity.class).setup().get();
        // With fields missing, each click shows the toast for the first missing field, checked in
        // the order title, intro, image.
        click(add.findViewById(R.id.llRelease));
        assertEquals("请输入聚光灯主题", toast());
        ((EditText) add.findViewById(R.id.etTitle)).setText("考研");
        click(add.findViewById(R.id.llRelease));
        assertEquals("请输入聚光灯简介", toast());
        ((EditText) add.findViewById(R.id.etContent)).setText("又一个考研");
        click(add.findViewById(R.id.llRelease));
        assertEquals("请选择图片", toast());
        pickImage(add, add.findViewById(R.id.ivImg));
        waitFor(() -> !add.getImgUrl().isEmpty());
        int before = dyn().topics.size();
        click(add.findViewById(R.id.llRelease));
        // The server refuses the name in use, and the app says nothing: give it time to answer.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        // Nothing new is stored, and the screen stays open with the title kept.
        assertEquals(before, dyn().topics.size());
        assertFalse(add.isFinishing());
        assertEquals("考研", text(add.findViewById(R.id.etTitle)));
    }
}
