/*
 * Exercises the followed-lamp list screens against the stub server's world. Each test seeds users
 * and lamps through the base-class helpers, drives the activities with Robolectric and then checks
 * the lists those activities hold. The first test goes from the main shell's lamp tab to the full
 * list and pages through it to the end. The other two start LampListActivity directly and test its
 * pull-to-refresh.
 */
package com.bridavel.lamp;

import zzw.library.util.PreferenceUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.content.Intent;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.LampFragment;
import com.bridavel.ui.dynamic.LampListActivity;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.DynamicRoutes;
import stub.server.World;

/** L2 the list of all followed lamps. */
public class ListTest extends LampTestBase {

    @Test
    public void listAllFollowedLampsPageByPage() {
        World.User me = loggedIn("13800000001");
        World.User creator = user("13800000002", "阿灯");
        DynamicRoutes.Topic first = lamp(creator, "灯1");
        first.followers.add(me.id);
        // Together with the first lamp this makes 21 followed lamps. The first page holds 10
        // items, so pages of 10, 10 and 1 arrive before loading reaches End.
        for (int i = 2; i <= 21; i++) {
            lamp(creator, "灯" + i).followers.add(me.id);
        }
        // The user does not follow this lamp, so it must not count toward the 21.
        lamp(creator, "没关注的");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LampFragment lamps = openLamps(main);
        // The tab's own list stops at two entries, while the count in the link text covers every
        // followed lamp.
        waitFor(() -> lamps.getList().size() == 2);
        View all = lamps.requireView().findViewById(R.id.tvAllTopic);
        assertEquals("查看全部21个聚光灯", text(all));
        click(all);
        LampListActivity list = next(main, LampListActivity.class);
        RecyclerView recyc = list.findViewById(R.id.recyc);
        waitFor(() -> list.getList().size() == 10);
        // Scrolling to the end (the load-more row shown) loads the next page, until the last.
        waitFor(() -> {
            // The layout runs inside the condition, so each check binds the rows again and another
            // page can be requested after each one arrives.
            layout(recyc);
            return list.getList().size() == 21;
        });
        waitFor(() -> {
            layout(recyc);
            // End is awaited on its own, because the count reaching 21 does not by itself show
            // that loading stopped.
            return list.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End;
        });
        // The list is newest first: the last-created lamp heads it and the first lamp sits at
        // position 20.
        assertEquals("灯21", list.getList().get(0).getName());
        assertEquals("灯1", text(row(recyc, 20).findViewById(R.id.tvTitle)));
        click(row(recyc, 20));
        // The row's tap passes the lamp id in the DATA int extra; the 0 is only the lookup's
        // default.
        assertEquals(first.id, started(list, LampDetailActivity.class).getIntExtra("DATA", 0));
    }
    /** A refresh that fails stops its spinner. */
    @Test
    public void aFailedRefreshStopsItsSpinner() throws Exception {
        World.User me = loggedIn("13800000001");
        lamp(user("13800000002", "阿灯"), "灯1").followers.add(me.id);
        LampListActivity list = start(new Intent(app(), LampListActivity.class));
        waitFor(() -> list.getList().size() == 1);
        // Replacing the stored token before the pull makes the refresh request fail, which is the
        // case under test.
        PreferenceUtils.putString("TOKEN", "expired");
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefresh);
        pull(swipe);
        // The test passes once the spinner is off after the failure; it makes no assertion on the
        // list itself.
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Scrolling while a refresh runs keeps the list whole. */
    @Test
    public void scrollingWhileARefreshRunsKeepsTheList() throws Exception {
        World.User me = loggedIn("13800000001");
        for (int i = 1; i <= 10; i++) {
            // Ten lamps, each by its own creator with phones ...011 to ...020, fill exactly one
            // page.
            lamp(user("138000000" + (10 + i), "阿灯" + i), "灯" + i).followers.add(me.id);
        }
        LampListActivity list = start(new Intent(app(), LampListActivity.class));
        waitFor(() -> list.getList().size() == 10);
        RecyclerView recyc = list.findViewById(R.id.recyc);
        // A fixed 300-pixel-high viewport leaves content below it for the scroll to move into.
        recyc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recyc.layout(0, 0, 1080, 300);
        pull(list.findViewById(R.id.swipeRefresh));
        // The scroll happens while the refresh started by the pull is still pending, and the list
        // must still end at exactly ten items.
        recyc.scrollBy(0, 3000);
        waitFor(() -> list.getList().size() == 10);
    }
}
