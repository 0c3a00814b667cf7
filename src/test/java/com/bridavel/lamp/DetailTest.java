/*
 * A Robolectric test of a lamp's detail screen covering four things: its header, its latest and
 * hot post tabs, following and unfollowing with the result handed back to the lamp list, and
 * posting into the lamp through AddDynamicActivity. The test starts from the lamp list and builds
 * each started screen itself from the started intent. It hands results back with receiveResult. A
 * school row is inserted into the Room database first, so the post screen has a school to select.
 */
package com.bridavel.lamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.AddDynamicActivity;
import com.bridavel.ui.dynamic.DynamicTabFragment;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.LampFragment;
import com.bridavel.ui.dynamic.LampTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.bean.DynamicBean;
import zzw.library.bean.SchoolBean;
import zzw.library.dao.SchoolDatabase;

/** L3 a lamp's detail: follow, latest and hot posts, posting into the lamp. */
public class DetailTest extends LampTestBase {

    /**
     * Collects post contents in adapter order for the order checks.
     */
    private static List<String> texts(DynamicTabFragment tab) {
        List<String> out = new ArrayList<>();
        for (DynamicBean b : tab.getAdapter().getData()) {
            out.add(b.getPostsContent());
        }
        return out;
    }

    @Test
    public void lampDetailFollowsShowsLatestAndHotPostsAndTakesAPost() {
        World.User me = loggedIn("13800000001");
        World.User creator = user("13800000002", "阿灯");
        World.User author = user("13800000003", "阿明");
        DynamicRoutes.Topic grad = lamp(creator, "毕业季");
        grad.followers.add(creator.id);
        // Only the first post has a likes entry. The hot tab ranks it first, while the latest tab
        // shows the later post first.
        post(creator, grad, "拍毕业照").likes.put(author.id, 3);
        post(author, grad, "散伙饭");
        // The school chosen for an earlier post, which AddDynamicActivity reads back.
        SchoolBean school = new SchoolBean();
        school.setId(1);
        school.setName("江城大学");
        // allowMainThreadQueries lets the test insert on the main thread. The name must match the
        // database the app opens, or the post screen would not see this school.
        Room.databaseBuilder(ApplicationProvider.getApplicationContext(), SchoolDatabase.class, "SchoolBean")
                .allowMainThreadQueries().build().getSchoolDao().insertAll(school);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        LampTabFragment latestLamps = tab(lamps, 0);
        RecyclerView lampRows = latestLamps.requireView().findViewById(R.id.recyc);
        click(row(lampRows, 0));
        // The lamp row starts the detail for a result. The test keeps this record so it can hand
        // the result back to main later.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        LampDetailActivity detail = Robolectric.buildActivity(LampDetailActivity.class, open.intent).setup().get();
        waitFor(() -> detail.getSuperTopicBean() != null);
        assertEquals("毕业季", text(detail.findViewById(R.id.tvTitle)));
        // The header shows one follower (the creator) and two posts. It names the creator, and the
        // user does not follow the lamp yet.
        assertEquals("1 用户 · 2 动态", text(detail.findViewById(R.id.tvUserNum)));
        assertEquals("阿灯", text(detail.findViewById(R.id.tvName)));
        assertEquals("关注", text(detail.findViewById(R.id.tvFollow)));

        DynamicTabFragment latest = (DynamicTabFragment) detail.getFrags().get(0);
        DynamicTabFragment hot = (DynamicTabFragment) detail.getFrags().get(1);
        waitFor(() -> latest.getAdapter().getData().size() == 2);
        assertEquals(List.of("散伙饭", "拍毕业照"), texts(latest));
        ((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(1);
        waitFor(() -> hot.getAdapter().getData().size() == 2);
        assertEquals(List.of("拍毕业照", "散伙饭"), texts(hot));

        // Follow, then hand the result back to the lamp list as going back does.
        click(detail.findViewById(R.id.tvFollow));
        waitFor(() -> "已关注".equals(text(detail.findViewById(R.id.tvFollow))));
        assertTrue(grad.followers.contains(me.id));
        // Following sets a result intent with DATA true. receiveResult delivers it to main, which
        // then marks the lamp as followed in the latest tab and its row.
        Intent result = shadowOf(detail).getResultIntent();
        assertTrue(result.getBooleanExtra("DATA", false));
        shadowOf(main).receiveResult(open.intent, shadowOf(detail).getResultCode(), result);
        assertTrue(latestLamps.getList().get(0).isFollowed());
        assertEquals("已关注", text(row(lampRows, 0).findViewById(R.id.tvFollow)));
        click(detail.findViewById(R.id.tvFollow));
        waitFor(() -> "关注".equals(text(detail.findViewById(R.id.tvFollow))));
        assertFalse(grad.followers.contains(me.id));
        // Unfollowing rewrites the result with DATA false.
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("DATA", true));

        // Post into the lamp; back on the detail its latest posts show it first.
        click(detail.findViewById(R.id.llAdd));
        ShadowActivity.IntentForResult toAdd = shadowOf(detail).getNextStartedActivityForResult();
        // The post screen opens with request code 110. The test waits for the school loaded from
        // Room before it releases.
        assertEquals(110, toAdd.requestCode);
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class, toAdd.intent).setup().get();
        waitFor(() -> add.getSchoolIdList().size() == 1);
        ((EditText) add.findViewById(R.id.etContent)).setText("毕业快乐");
        click(add.findViewById(R.id.tvRelease));
        waitFor(add::isFinishing);
        // Key 3 is the next one after the two seeded posts, so it holds the new post.
        DynamicRoutes.Post p = dyn().posts.get(3);
        assertEquals("毕业快乐", p.content);
        assertEquals(grad.id, p.superTopicId);
        // The add screen's result code goes back to the detail with no data. The detail then
        // reloads, and its latest tab shows the new post first.
        shadowOf(detail).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        waitFor(() -> latest.getAdapter().getData().size() == 3);
        assertEquals("毕业快乐", texts(latest).get(0));
    }
}
