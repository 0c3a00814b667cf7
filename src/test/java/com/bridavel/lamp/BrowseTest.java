/*
 * Robolectric tests of the lamp page in the main shell: the followed block, the banner, the latest
 * and hottest tabs, following and unfollowing from a row, and a row rebound to a lamp without a
 * cover. Each test seeds lamps and posts through LampTestBase, builds MainActivity and opens the
 * page with openLamps. Rows are read after row() lays out the list and binds them. waitFor covers
 * replies that arrive asynchronously.
 */
package com.bridavel.lamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.LampFragment;
import com.bridavel.ui.dynamic.LampTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.bean.SuperTopicBean;

/** L1 browse lamps: followed, banner, latest and hottest, follow. */
public class BrowseTest extends LampTestBase {

    /**
     * Collects a tab's lamp names in list order, so an order check compares two lists.
     */
    private static List<String> names(LampTabFragment tab) {
        List<String> out = new ArrayList<>();
        for (SuperTopicBean b : tab.getList()) {
            out.add(b.getName());
        }
        return out;
    }

    @Test
    public void browseFollowedBannerLatestHottestAndFollowOne() {
        World.User me = loggedIn("13800000001");
        World.User creator = user("13800000002", "阿灯");
        DynamicRoutes.Topic grad = lamp(creator, "毕业季");
        // The user follows only this lamp, so the followed block holds exactly one lamp. The
        // creator's follow only adds to this lamp's follower count.
        grad.followers.add(me.id);
        grad.followers.add(creator.id);
        DynamicRoutes.Topic exam = lamp(creator, "考研");
        post(creator, exam, "一起上岸");
        post(creator, exam, "图书馆占座");
        // The third lamp gets no cover. The wait below expects two banner entries from these three
        // lamps.
        lamp(creator, "校园歌手").image = null;

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        waitFor(() -> lamps.getList().size() == 1 && lamps.getBannerList().size() == 2);
        View v = lamps.requireView();
        assertEquals("查看全部1个聚光灯", text(v.findViewById(R.id.tvAllTopic)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llTopic).getVisibility());
        assertEquals("毕业季", text(row(v.findViewById(R.id.recyc), 0).findViewById(R.id.tvTitle)));

        LampTabFragment latest = tab(lamps, 0);
        LampTabFragment hottest = tab(lamps, 1);
        waitFor(() -> hottest.getList().size() == 3);
        // The latest tab shows lamps in reverse order of creation, so the last lamp created leads.
        // The hottest order is the one these seeded followers and posts produce.
        assertEquals(List.of("校园歌手", "考研", "毕业季"), names(latest));
        assertEquals(List.of("考研", "毕业季", "校园歌手"), names(hottest));
        RecyclerView list = latest.requireView().findViewById(R.id.recyc);
        View examRow = row(list, 1);
        // The state line gives followers, then posts. The exam lamp starts with no followers and
        // its two seeded posts. Following it raises the first count to 1 in the rebound row.
        assertEquals("0 用户 · 2 动态", text(examRow.findViewById(R.id.tvState)));
        click(examRow.findViewById(R.id.tvFollow));
        waitFor(() -> exam.followers.contains(me.id));
        waitFor(() -> "已关注".equals(text(row(list, 1).findViewById(R.id.tvFollow))));
        assertEquals("1 用户 · 2 动态", text(row(list, 1).findViewById(R.id.tvState)));

        BGABanner banner = v.findViewById(R.id.banner);
        // The banner is laid out before its current view is clicked. That view opens the detail
        // for the exam lamp, whose id is passed as the DATA extra.
        layout(banner);
        click(banner.getViews().get(banner.getCurrentItem()));
        assertEquals(exam.id, started(main, LampDetailActivity.class).getIntExtra("DATA", 0));
        // Row 0 of the followed block opens the one followed lamp.
        click(row(v.findViewById(R.id.recyc), 0));
        assertEquals(grad.id, started(main, LampDetailActivity.class).getIntExtra("DATA", 0));
    }

    /** Find 7: a row bound again to a lamp without a cover opens no preview of the earlier cover. */
    @Test
    public void aCoverlessLampInARowBoundAgainOpensNoPreview() throws Exception {
        loggedIn("13800000001");
        World.User creator = user("13800000002", "阿灯");
        lamp(creator, "毕业季");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        RecyclerView list = tab(lamps, 0).requireView().findViewById(R.id.recyc);
        // This first bind gives row 0 the covered lamp. After the refresh, the new coverless lamp
        // is rebound into that same row.
        row(list, 0);
        lamp(creator, "校园歌手").image = null;
        pull(lamps.requireView().findViewById(R.id.swipeRefresh));
        waitFor(() -> tab(lamps, 0).getList().size() == 2);
        View row = row(list, 0);
        assertEquals("校园歌手", text(row.findViewById(R.id.tvTitle)));
        click(row.findViewById(R.id.ivCover));
        // No activity was started, so clicking the cover did nothing for the coverless lamp.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aRowUnfollowsAndTheFollowedBlockHidesWhenNoneIsLeft() throws Exception {
        World.User me = loggedIn("13800000001");
        DynamicRoutes.Topic grad = lamp(user("13800000002", "阿灯"), "毕业季");
        grad.followers.add(me.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        waitFor(() -> lamps.getList().size() == 1);
        RecyclerView list = tab(lamps, 0).requireView().findViewById(R.id.recyc);
        assertEquals("已关注", text(row(list, 0).findViewById(R.id.tvFollow)));
        // Clicking the followed label unfollows the lamp. The label flips back, the server's
        // follower set empties, and the row's count drops to 0.
        click(row(list, 0).findViewById(R.id.tvFollow));
        waitFor(() -> "关注".equals(text(row(list, 0).findViewById(R.id.tvFollow))));
        assertTrue(grad.followers.isEmpty());
        assertEquals("0 用户 · 0 动态", text(row(list, 0).findViewById(R.id.tvState)));

        View v = lamps.requireView();
        // After a refresh the followed list is empty, and both the followed block and tvJGD are
        // hidden.
        pull(v.findViewById(R.id.swipeRefresh));
        waitFor(() -> lamps.getList().isEmpty());
        assertEquals(View.GONE, v.findViewById(R.id.llTopic).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tvJGD).getVisibility());
    }
}
