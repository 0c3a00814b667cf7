/*
 * Drives the dynamics feed, its rows, following, keyword and hashtag search and the posts-by-tag
 * screen under Robolectric, then checks adapter data, started intents and server state. Tests put
 * users, follows and posts on the server's World first; then they build the shell or a screen and
 * wait for its adapter to fill before asserting. The DynamicTestBase helpers set the order: a
 * verified student, then the shell with its IM client ready, then a tab page whose data is already
 * loaded. The row helper lays the list out at a fixed size, so its view holders exist and any
 * load-more footer that comes into view fires.
 */
package com.bridavel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridavel.R;
import com.bridavel.dialog.DynamicDialog;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicDetailActivity;
import com.bridavel.ui.dynamic.DynamicFragment;
import com.bridavel.ui.dynamic.DynamicTabFragment;
import com.bridavel.ui.dynamic.LampDetailActivity;
import com.bridavel.ui.dynamic.PreviewImageActivity;
import com.bridavel.ui.dynamic.SearchDynamicActivity;
import com.bridavel.ui.dynamic.SearchTagActivity;
import com.bridavel.ui.dynamic.VideoPreviewActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.test.core.app.ApplicationProvider;

import cn.bingoogolapple.bgabanner.BGABanner;
import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.bean.CampusBean;
import zzw.library.bean.ReleaseEvent;
import zzw.library.dao.CampusDatabase;
import zzw.library.util.PreferenceUtils;

/** D1 D2 feeds, D3 a row's parts, D12 follow, D15 search, D16 posts by tag. */
public class FeedTest extends DynamicTestBase {

    @Test
    public void followedFeedShowsFollowedAndOwnPostsPagedAndRefreshes() throws Exception {
        // The viewer must be a verified student. The friend is a plain user whose posts reach this
        // feed only because of the follow below.
        World.User me = student("13800000001");
        World.User friend = user("13800000002", "阿明");
        follow(me, friend);
        // Ten friend posts plus the viewer's own post make eleven feed items, while the first page
        // holds ten (checked below), so exactly one item is left for load-more.
        for (int i = 1; i <= 10; i++) {
            post(friend, "第" + i + "条", 1);
        }
        // This post is by a user nobody follows, so it must not appear in the followed feed on
        // either page.
        post(user("13800000003", "路人"), "陌生人的", 1);
        // The viewer's own post is made last, so it is the newest and heads the first page.
        post(me, "我自己的", 2);
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 0);
        // Eleven posts match but only ten arrive, which pins the first page size at ten.
        assertEquals(10, tab.getAdapter().getData().size());
        assertEquals("我自己的", tab.getAdapter().getData().get(0).getPostsContent());
        row(recyc(tab.requireView()), 9); // the load-more footer comes into view
        waitFor(() -> tab.getAdapter().getData().size() == 11);
        // The feed runs newest first, so the oldest friend post ends up last, at index 10, on the
        // second page.
        assertEquals("第1条", tab.getAdapter().getData().get(10).getPostsContent());
        assertFalse(visibleText(main).contains("陌生人的"));

        // The stored token is swapped for a bad one so that the next refresh fails at the server.
        String token = PreferenceUtils.getString("TOKEN");
        PreferenceUtils.putString("TOKEN", "expired");
        pull(tab.requireView().findViewById(R.id.swipeRefresh));
        // The test waits for the refresh spinner to stop, which shows that a failed load still
        // ends the refreshing state.
        waitFor(() -> !((SwipeRefreshLayout) tab.requireView().findViewById(R.id.swipeRefresh)).isRefreshing());
        PreferenceUtils.putString("TOKEN", token); // a failed load does not stop the next one
        post(friend, "刚发的", 1);
        pull(tab.requireView().findViewById(R.id.swipeRefresh));
        // The friend's new post is now the newest, so a successful refresh puts it at index 0.
        waitFor(() -> "刚发的".equals(tab.getAdapter().getData().get(0).getPostsContent()));
        // Twelve posts now match, yet the list holds ten: a refresh replaces the list with a fresh
        // first page and does not append to the eleven already loaded.
        assertEquals(10, tab.getAdapter().getData().size());
    }

    @Test
    public void aPostReleasedBeforeTheTabWasOpenedShowsInItsFeed() {
        World.User me = student("13800000001");
        MainActivity main = shell();
        post(me, "从圈子页发的", 1);
        EventBus.getDefault().post(new ReleaseEvent(1)); // as AddDynamicActivity does, from the circles tab
        // The dynamics tab is never clicked here; the test only waits for the fragment tagged 任务
        // to show up.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("任务") != null);
        DynamicFragment dynamics = (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("任务");
        // Both checks are needed: getFrags() stays empty until the fragment builds its pages, and
        // the first page must then finish loading.
        waitFor(() -> !dynamics.getFrags().isEmpty()
                && !((DynamicTabFragment) dynamics.getFrags().get(0)).getAdapter().getData().isEmpty());
        assertEquals("从圈子页发的", ((DynamicTabFragment) dynamics.getFrags().get(0)).getAdapter().getData().get(0).getPostsContent());
    }

    @Test
    public void campusFeedShowsTheSchoolsOfTheCampusTableAndRefreshesOnReleaseEvent() {
        student("13800000001");
        World.User other = user("13800000002", "阿明");
        // Two posts differ only in their third argument; the campus row inserted below has
        // schoolId 2, and only the post made with 2 appears on page 1.
        post(other, "江城的", 1);
        post(other, "滨海的", 2);
        CampusBean campus = new CampusBean();
        campus.setId(3);
        campus.setSchoolId(2);
        campus.setName("主校区");
        // The database name must match the one the app opens. allowMainThreadQueries lets the
        // insert run on the test thread before the shell starts.
        Room.databaseBuilder(ApplicationProvider.getApplicationContext(), CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries().build().getCampusDao().insertAll(campus);
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 1);
        assertEquals(1, tab.getAdapter().getData().size());
        assertEquals("滨海的", tab.getAdapter().getData().get(0).getPostsContent());

        post(other, "滨海新帖", 1, 2);
        // An event with value 2 reloads the campus page, just as value 1 reached the followed page
        // in the previous test; the new post then leads a list of two.
        EventBus.getDefault().post(new ReleaseEvent(2));
        waitFor(() -> tab.getAdapter().getData().size() == 2);
        assertEquals("滨海新帖", tab.getAdapter().getData().get(0).getPostsContent());
    }

    @Test
    public void aRowOpensDetailAuthorImagesVideoLampTagHashtagAndMore() {
        World.User me = student("13800000001");
        World.User author = user("13800000002", "阿明");
        follow(me, author);
        DynamicRoutes.Topic lamp = dyn().newTopic("毕业季", "说说你的毕业季", author.id);
        DynamicRoutes.Post p = post(author, "#操场 今天好热", 1);
        // Tag 2 is a plain tag and the lamp topic's id is a second tag. The checks below show that
        // the lamp goes to the lamp bar and only tag 2 goes to the flow layout.
        p.tagIds.add(2);
        p.tagIds.add(lamp.id);
        // The image and video URLs point at a closed port. Only the URL strings passed to the
        // preview screens are checked, so nothing has to load.
        p.images.add(new World.Image("u", "u", "http://127.0.0.1:1/files/1"));
        p.video = "http://127.0.0.1:1/files/2";
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 0);
        View row = row(recyc(tab.requireView()), 0);

        click(row.findViewById(R.id.llParent));
        // getNextStartedActivity removes the intent from the queue, so each later click is read as
        // a fresh start.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the post id under the key data, while the other screens below get
        // their ids under DATA.
        assertEquals(p.id, detail.getIntExtra("data", 0));
        click(row.findViewById(R.id.ivAvatar));
        assertEquals(author.id, started(main, HomePageActivity.class).getIntExtra("DATA", 0));
        click(((BGABanner) row.findViewById(R.id.banner)).getItemView(0));
        assertEquals("http://127.0.0.1:1/files/1",
                started(main, PreviewImageActivity.class).getStringArrayListExtra("DATA").get(0));
        click(row.findViewById(R.id.frameLayout));
        assertEquals(p.video, started(main, VideoPreviewActivity.class).getStringExtra("DATA"));
        assertEquals("毕业季", ((TextView) row.findViewById(R.id.tvLamp)).getText().toString());
        click(row.findViewById(R.id.llLamp));
        assertEquals(lamp.id, started(main, LampDetailActivity.class).getIntExtra("DATA", 0));
        // The row is bound a second time and then fetched again, to check that rebinding keeps the
        // lamp bar visible.
        tab.getAdapter().notifyItemChanged(0); // a row bound again keeps its lamp
        row = row(recyc(tab.requireView()), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llLamp).getVisibility());
        // One tag chip appears for the two tag ids, because the lamp id is shown in the lamp bar
        // instead.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.flowLayout)).getChildCount());
        click(((ViewGroup) row.findViewById(R.id.flowLayout)).getChildAt(0));
        assertEquals(2, started(main, SearchTagActivity.class).getIntExtra("DATA", 0));
        TextView content = row.findViewById(R.id.tvContent);
        ((Spanned) content.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(content);
        assertEquals("#操场", started(main, SearchDynamicActivity.class).getStringExtra("DATA"));
        click(row.findViewById(R.id.llMore));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("DynamicDialog") instanceof DynamicDialog);
    }

    @Test
    public void followTheAuthorFromTheRowAndUnfollowFromTheActionSheet() {
        World.User me = student("13800000001");
        World.User author = user("13800000002", "阿明");
        post(author, "关注我", 1);
        // The viewer follows nobody, so the author's post reaches page 1 through the schoolId
        // preference, set to the same value the post was made with.
        PreferenceUtils.putInt("schoolId", 1);
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 1);
        View row = row(recyc(tab.requireView()), 0);
        TextView follow = row.findViewById(R.id.tvFollow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        // The test first waits for the server to record the follow and then for the toast that the
        // app shows on success.
        waitFor(() -> server.world().follows(me.id, author.id));
        toastIs("关注成功");
        tab.getAdapter().notifyItemChanged(0);
        // After rebinding, a followed author's button becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(recyc(tab.requireView()), 0).findViewById(R.id.tvFollow).getVisibility());

        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llMore));
        DynamicDialog sheet = (DynamicDialog) main.getSupportFragmentManager().findFragmentByTag("DynamicDialog");
        TextView label = sheet.requireView().findViewById(R.id.tvFollow);
        // The sheet fills its label asynchronously, so the test waits for 取消关注 before it taps.
        waitFor(() -> "取消关注".equals(label.getText().toString()));
        click(sheet.requireView().findViewById(R.id.rlFollow));
        waitFor(() -> !server.world().follows(me.id, author.id));
        waitFor(() -> "关注".equals(label.getText().toString()));
    }

    @Test
    public void searchByKeywordFromTheTabAndByHashtag() {
        student("13800000001");
        World.User other = user("13800000002", "阿明");
        post(other, "#二手 出自行车", 1);
        post(other, "求购自行车", 1);
        post(other, "别校的自行车", 2);
        PreferenceUtils.putInt("schoolId", 1);
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 1);
        click(tab.requireParentFragment().requireView().findViewById(R.id.ivSearch));
        SearchDynamicActivity search = next(main, SearchDynamicActivity.class);
        ((EditText) search.findViewById(R.id.et)).setText("自行车");
        waitFor(() -> search.getAdapter().getData().size() == 2);
        assertEquals("求购自行车", search.getAdapter().getData().get(0).getPostsContent());

        // TYPE 1 with a hashtag in DATA opens the screen in hashtag mode: the title shows the tag,
        // the search bar is hidden, and only the post carrying #二手 matches.
        Intent hashtag = new Intent(main, SearchDynamicActivity.class).putExtra("TYPE", 1).putExtra("DATA", "#二手");
        SearchDynamicActivity byTag = Robolectric.buildActivity(SearchDynamicActivity.class, hashtag).setup().get();
        waitFor(() -> byTag.getAdapter().getData().size() == 1);
        assertEquals("#二手", ((TextView) byTag.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, byTag.findViewById(R.id.llSearch).getVisibility());
    }

    @Test
    public void postsByTagAndSwitchingTag() {
        student("13800000001");
        World.User other = user("13800000002", "阿明");
        post(other, "学习帖", 1).tagIds.add(2);
        post(other, "美食帖", 1).tagIds.add(3);
        PreferenceUtils.putInt("schoolId", 1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SearchTagActivity.class).putExtra("DATA", 2);
        SearchTagActivity tags = Robolectric.buildActivity(SearchTagActivity.class, intent).setup().get();
        TagFlowLayout flow = tags.findViewById(R.id.flow);
        // The test waits for both the posts of tag 2 and all six tag chips, because a chip cannot
        // be tapped before the flow layout has it.
        waitFor(() -> tags.getList().size() == 1 && flow.getChildCount() == 6);
        assertEquals("学习帖", tags.getList().get(0).getPostsContent());
        // The third chip is the tag carried by 美食帖; the list then switches to that single post.
        click(flow.getChildAt(2));
        waitFor(() -> tags.getList().size() == 1 && "美食帖".equals(tags.getList().get(0).getPostsContent()));
    }
    /** A post gone when its detail hands back leaves the two loaded pages without repeats. */
    @Test
    public void aPostGoneWhenItsDetailHandsBackLeavesTwoPagesUnrepeated() {
        // Eleven friend posts fill two pages, ten on the first and one on the second.
        World.User me = student("13800000001");
        World.User friend = user("13800000002", "阿明");
        follow(me, friend);
        for (int i = 1; i <= 11; i++) {
            post(friend, "第" + i + "条", 1);
        }
        MainActivity main = shell();
        DynamicTabFragment tab = openTab(main, 0);
        row(recyc(tab.requireView()), 9);
        waitFor(() -> tab.getAdapter().getData().size() == 11);
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llParent));
        // The detail screen is opened for a result, so the test takes it from the
        // started-for-result queue in order to answer it later.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        int id = tab.getAdapter().getData().get(0).getId();
        // The posts map is keyed by post id; removing the newest post means the server no longer
        // returns it.
        dyn().posts.remove(id);
        // The detail screen reports the removed post's id. The feed must drop that post without
        // repeating any that remain: ten posts are left, and 第10条 becomes the newest.
        shadowOf(main).receiveResult(open, android.app.Activity.RESULT_OK, new Intent().putExtra("DATA", id));
        waitFor(() -> tab.getAdapter().getData().size() == 10);
        assertEquals("第10条", tab.getAdapter().getData().get(0).getPostsContent());
    }
}
