/*
 * Covers the main screen's circle tab: the feed split by type tabs and loaded in pages, the
 * banner, the greeting and session checks, and search. Each test seeds the stub circle server
 * through circles() and the stub world, then opens the main or search screen. It waits with
 * waitFor or settle until the asynchronous replies have reached the views. It then reads them back
 * through titles, shownTexts and toast.
 */
package com.bridavel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.adapter.CircleSortAdapter;
import com.bridavel.adapter.CircleTabAdapter;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.circle.CircleDetailActivity;
import com.bridavel.ui.circle.CircleFragment;
import com.bridavel.ui.circle.SearchCircleActivity;
import com.bridavel.ui.login.PwLoginActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.leancloud.im.v2.LocalCloud;
import stub.server.CircleRoutes;
import stub.server.World;
import zzw.library.App;
import zzw.library.bean.CampuslistBean;
import zzw.library.util.PreferenceUtils;

/** C1 the feed by type tabs, C3 the banner, C4 the greeting and session check, C6 search. */
public class CircleFeedTest extends CircleTest {

    /** Find 3: each row of a sort list shows its label (no screen binds this adapter today). */
    @Test
    public void aSortListShowsItsLabels() {
        // A bare RecyclerView is measured and laid out at 1080x1920 by hand, so it creates row
        // views without any activity.
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app()));
        list.setAdapter(new CircleSortAdapter(R.layout.item_circle_sort, java.util.Arrays.asList("最新", "最热")));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The second row shows the second label.
        assertEquals("最热", text(list.getChildAt(1), R.id.tv));
    }

    @Test
    public void feedShowsTheTypeTabsAndPages() {
        World.User me = verified("13800000001");
        // Twelve plain circles, then a lecture and one circle under another campus id; the latest
        // list shows 13 of them, 10 on the first page.
        for (int i = 1; i <= 12; i++) {
            circles().add(me, 1, "活动" + i, 79);
        }
        CircleRoutes.Circle talk = circles().add(me, CircleRoutes.LECTURE, "讲座一", 74);
        World.User wang = user("13900000003", "小王");
        // Following the new user and adding them to the lecture's group gives that row its line
        // about followed users who joined.
        World.setOf(server.world().following, me.id).add(wang.id);
        LocalCloud.addMember(talk.conversationId, String.valueOf(wang.id));
        circles().add(me, 1, "别的校区", 3);
        MainActivity main = main();
        CircleFragment circle = circleTab(main);
        TabLayout tabs = circle.getView().findViewById(R.id.tablayout);
        // Seven type tabs, with the lecture tab third.
        assertEquals(7, tabs.getTabCount());
        assertEquals("讲座", tabs.getTabAt(2).getText());
        RecyclerView latest = circle.getFrags().get(0).getView().findViewById(R.id.recyc);
        waitFor(() -> titles(latest).size() > 0);
        // The lecture was added last yet comes first, and below the first plain circle ends at
        // index 12, so the list runs newest first.
        assertEquals("讲座一", titles(latest).get(0));
        assertTrue(shownTexts(latest.getChildAt(0)).contains("你关注的小王...等1人已参加"));
        List<CampuslistBean> rows = ((CircleTabAdapter) latest.getAdapter()).getData();
        assertEquals(10, rows.size());
        // Scrolling to the last row loads the next page, reaching 13; the circle on the other
        // campus id is never included.
        latest.scrollToPosition(latest.getAdapter().getItemCount() - 1);
        waitFor(() -> ((CircleTabAdapter) latest.getAdapter()).getData().size() == 13);
        assertEquals("活动1", ((CircleTabAdapter) latest.getAdapter()).getData().get(12).getTitle());
        // The tab views sit in the TabLayout's first child, so child 2 there is the lecture tab.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        RecyclerView lectures = circle.getFrags().get(2).getView().findViewById(R.id.recyc);
        waitFor(() -> titles(lectures).size() > 0);
        // The lecture tab lists only the single lecture.
        assertEquals(1, ((CircleTabAdapter) lectures.getAdapter()).getData().size());
        assertEquals("讲座一", titles(lectures).get(0));
    }

    @Test
    public void bannerShowsBanneredCirclesAndOpensThem() {
        verified("13800000001");
        World.User li = user("13900000002", "小李");
        CircleRoutes.Circle shown = circles().add(li, 1, "迎新晚会", 80);
        shown.image = new World.Image("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/a.png", "http://127.0.0.1:1/a.png");
        shown.onBanner = true;
        // Both circles share the image, so onBanner alone decides which one the banner shows.
        circles().add(li, 1, "不上横幅", 80).image = shown.image;
        MainActivity main = main();
        BGABanner banner = circleTab(main).getView().findViewById(R.id.banner);
        waitFor(() -> banner.getItemCount() == 1);
        click(banner.getItemView(0));
        // The detail screen is started after an asynchronous step, so the test waits for it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CircleDetailActivity detail = next(main, CircleDetailActivity.class);
        assertEquals("迎新晚会", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // Opening a circle from the banner also records exactly one click for it on the stub
        // server.
        waitFor(() -> circles().clicks(shown.conversationId) == 1);
    }

    @Test
    public void greetingGreetsVerifiedUsersAndEndsExpiredSessions() {
        verified("13800000001");
        CircleFragment circle = circleTab(main());
        TextView title = circle.getView().findViewById(R.id.tvGreetTitle);
        TextView content = circle.getView().findViewById(R.id.tvGreetContent);
        waitFor(() -> title.getText().toString().endsWith(", 张同学...") && content.getText().length() > 0);

        // Shared state is reset and the IM client removed, so the next part runs as a logged-in
        // user who is not verified.
        resetStandIns();
        noImClient();
        loggedIn("13800000002");
        circle = circleTab(main());
        waitFor(() -> "该功能仅限完成学籍认证的用户使用".equals(toast()));
        // An unverified user only gets the toast; the token is kept.
        assertFalse(PreferenceUtils.getString("TOKEN").isEmpty());
        click(circle.getView().findViewById(R.id.ivAdd));
        assertEquals("该功能仅对认证用户开放", toast());

        // A token the server treats as expired is cleared, and the app moves to the password login
        // screen.
        PreferenceUtils.putString("TOKEN", "expired");
        MainActivity main = main();
        waitFor(() -> "登录已过期".equals(toast()) && PreferenceUtils.getString("TOKEN").isEmpty());
        Intent login = shadowOf(main).getNextStartedActivity();
        // Several screens may be started, so the loop skips ahead to the login one.
        while (login != null && !PwLoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(login != null);
    }

    @Test
    public void searchFindsCirclesByTitleOrContent() {
        verified("13800000001");
        World.User li = user("13900000002", "小李");
        circles().add(li, 1, "篮球友谊赛", 79);
        // The second circle matches only by its content, the third is under another campus id and
        // the fourth matches nothing, so two rows remain.
        circles().add(li, 1, "读书会", 79).textContent = "每周一起读篮球杂志";
        circles().add(li, 1, "篮球外校", 3);
        circles().add(li, 1, "电影之夜", 79);
        MainActivity main = main();
        click(circleTab(main).getView().findViewById(R.id.ivSearch));
        SearchCircleActivity search = next(main, SearchCircleActivity.class);
        ((EditText) search.findViewById(R.id.et)).setText("篮球");
        RecyclerView recyc = search.findViewById(R.id.recyc);
        waitFor(() -> ((CircleTabAdapter) recyc.getAdapter()).getData().size() == 2);
        assertTrue(titles(recyc).contains("读书会"));
        // The row is found by its title, since the order of the two results is not fixed.
        int at = titles(recyc).indexOf("篮球友谊赛");
        click(recyc.getChildAt(at));
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals("篮球友谊赛", next(search, CircleDetailActivity.class).getCampusBean().getTitle());
    }

    /** Typed on before the first reply: only the last text's circles are listed. */
    @Test
    public void searchListsOnlyTheLastText() {
        verified("13800000001");
        World.User li = user("13900000002", "小李");
        circles().add(li, 1, "读书会", 79);
        circles().add(li, 1, "电影之夜", 79);
        SearchCircleActivity search = Robolectric.buildActivity(SearchCircleActivity.class).setup().get();
        EditText et = search.findViewById(R.id.et);
        et.setText("读书");
        et.setText("电影");
        CircleTabAdapter rows = (CircleTabAdapter) ((RecyclerView) search.findViewById(R.id.recyc)).getAdapter();
        // Waits both for rows and for no HTTP call still running, so a late reply to the first
        // text cannot land after the check.
        waitFor(() -> !rows.getData().isEmpty() && App.app().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals(1, rows.getData().size());
        assertEquals("电影之夜", rows.getData().get(0).getTitle());
    }

    /** A failed type list is asked again after a pause, not at once and on and on. */
    @Test
    public void failedTypeListIsAskedAgainAfterAPause() {
        verified("13800000001");
        // The stub now fails the type list, so the fragment keeps asking for it.
        circles().typesDown = true;
        CircleFragment circle = (CircleFragment) main().getSupportFragmentManager().findFragmentByTag("办公");
        waitFor(() -> failedTypeLists() == 1);
        long failed = SystemClock.uptimeMillis();
        settle(() -> failedTypeLists() == 2);
        // The second request comes at least 3000 ms after the first failure.
        assertTrue(SystemClock.uptimeMillis() - failed >= 3000);
        circles().typesDown = false;
        // Once the list loads, the fragment holds seven type pages.
        settle(() -> circle.getFrags().size() == 7);
    }

    /**
     * Counts the log lines under the "typelist" tag whose message holds the failure word.
     */
    private static long failedTypeLists() {
        return ShadowLog.getLogsForTag("typelist").stream().filter(l -> l.msg.contains("失败")).count();
    }
}
