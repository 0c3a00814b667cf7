/*
 * Tests the logged-in user's My tab: the profile header, the student-status banner, an avatar
 * change through the picture picker, and the three list pages with their paging. Each test seeds
 * the stub server's World, then builds MainActivity through myTab() and reads its views. switchTo
 * and shownList are static, so HomePageTest drives the same MyTabFragment pages on another user's
 * home page with them. shownList reads whichever of the page's two RecyclerViews is visible, and
 * it waits until that list has rows.
 */
package com.bridavel.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.login.AuthActivity;
import com.bridavel.ui.my.MyFragment;
import com.bridavel.ui.my.MyTabFragment;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;

import stub.server.CircleRoutes;
import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.util.PreferenceUtils;

/** M1 the own profile tab, M2 changing the avatar there, M3 the tab's lists. */
public class MyTabTest extends MineTest {

    /**
     * A verified user's header: texts, following and fan counts, the verified tag, and the visitor
     * row with its list.
     */
    @Test
    public void ownTabShowsProfileCountsAndVisitors() {
        World.User me = loggedIn("13800000101");
        me.signature = "爱运动";
        me.gender = 1;
        server.world().verify(me.id);
        World.User a = user("13900000102", "小甲");
        World.User b = user("13900000103", "小乙");
        World.setOf(server.world().following, me.id).addAll(Arrays.asList(a.id, b.id));
        World.setOf(server.world().following, a.id).add(me.id);
        // Two recorded visitors give the label 全部2名访客 and two items in the visitor adapter.
        World.setOf(mine().visits, me.id).addAll(Arrays.asList(a.id, b.id));

        View v = myTab().requireView();
        // No nickname is set for this user; the expected name is 用户 followed by the last four
        // digits of the login phone.
        assertEquals("用户0101", text(v, R.id.tvUsername));
        assertEquals("爱运动", text(v, R.id.tvSign));
        assertEquals("2", text(v, R.id.tvFollow));
        assertEquals("1", text(v, R.id.tvfan));
        assertEquals("学籍已认证", text(v, R.id.tvAuth));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llUnAuth).getVisibility());
        // The sex icon becomes visible only after a later load, so it is waited for rather than
        // asserted at once.
        waitFor(() -> v.findViewById(R.id.ivSex).getVisibility() == View.VISIBLE);
        waitFor(() -> "全部2名访客".equals(text(v, R.id.tvVisit)));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.recyc)).getAdapter().getItemCount());
        // Loading a verified profile also stores isUserIsValid as true in the preferences.
        assertTrue(PreferenceUtils.getBoolean("isUserIsValid", false));
    }

    /** The banner and the tag follow the student status; re-tapping the tab reloads it. */
    @Test
    public void authBannerFollowsTheStatus() {
        World.User me = loggedIn("13800000104");
        MyFragment my = myTab();
        Activity main = my.requireActivity();
        View v = my.requireView();
        // A fresh user is unverified: the banner invites verification, and the content block stays
        // GONE.
        assertEquals("未认证用户", text(v, R.id.tvAuth));
        assertEquals("尚未认证, 点击认证", text(v, R.id.tvAuthDes));
        assertEquals(View.GONE, v.findViewById(R.id.llContent).getVisibility());
        // While the user is unverified, tapping the banner starts AuthActivity.
        click(v.findViewById(R.id.llUnAuth));
        assertStarted(main, AuthActivity.class);

        // The test changes the user's status to 1 on the server; re-tapping the My tab reloads the
        // profile, and the banner then reads as under review.
        me.status = 1;
        click(main.findViewById(R.id.llMy));
        waitFor(() -> "信息已提交, 正在审核".equals(text(v, R.id.tvAuthDes)));
        click(v.findViewById(R.id.llUnAuth));
        // While the status is under review, the banner tap only shows a toast instead of starting
        // a screen.
        assertEquals("信息已提交, 正在审核", toast());
        // The reloaded status is stored as authStatus; the default of 2 would only be returned if
        // nothing had been stored.
        assertEquals(1, PreferenceUtils.getInt("authStatus", 2));

        // Once the user is verified and the tab is reloaded, the tag flips and the content block
        // is shown.
        server.world().verify(me.id);
        click(main.findViewById(R.id.llMy));
        waitFor(() -> "学籍已认证".equals(text(v, R.id.tvAuth)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.llContent).getVisibility());
    }

    /**
     * Tapping the avatar, returning one picked image from the picker, and checking the upload both
     * on the server and in the preferences.
     */
    @Test
    public void changeAvatarFromTheTab() throws Exception {
        World.User me = loggedIn("13800000105");
        MyFragment my = myTab();
        // Sets the picture library's static lastClickTime to 0 by reflection before the avatar is
        // tapped, so no earlier click time is in effect for this tap.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(my.requireView().findViewById(R.id.iv));
        // The tap starts the picker for a result; its intent is kept so the result can be
        // delivered to that same request.
        ShadowActivity.IntentForResult picker = shadowOf(my.requireActivity()).getNextStartedActivityForResult();
        // Writes the test's PNG bytes to a cache file, so the picked media path points at a real
        // file the upload can read.
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        // Delivers a one-item LocalMedia list in the same result format the picker library builds.
        shadowOf(my.requireActivity()).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> "修改头像成功".equals(toast()));
        assertNotNull(me.avatar);
        assertEquals(me.avatar.origin, PreferenceUtils.getString("avatar"));
        // The saved avatar URL lies under the stub server's files/ path, and the same URL is
        // stored in the avatar preference.
        assertTrue(me.avatar.origin.startsWith(server.baseUrl() + "files/"));
    }

    /**
     * Own circles and posts (private ones too), collections and trees; the 圈子/动态 switch; the
     * selected page tab stays marked when tapped again.
     */
    @Test
    public void ownPostsCollectionsAndTrees() {
        World.User me = loggedIn("13800000106");
        World.User li = user("13900000107", "小李");
        CircleRoutes circles = circles();
        circles.add(me, 1, "篮球赛", 1);
        CircleRoutes.Circle club = circles.add(li, 2, "读书会", 1);
        post(me, "今天跑了五公里", 1);
        post(me, "只给自己看", 1).isPublic = false;
        DynamicRoutes.Post dish = post(li, "食堂新菜", 1);
        // An entry for me in this post's likes map is what places the post on my trees page.
        post(li, "晚霞很美", 1).likes.put(me.id, 2);
        // Two collections of mine, told apart by contentType: one for 小李's circle and one for 小李's
        // public post.
        CircleRoutes.Collected c = new CircleRoutes.Collected();
        c.contentType = CircleRoutes.CIRCLE_CONTENT;
        c.contentId = club.id;
        CircleRoutes.Collected d = new CircleRoutes.Collected();
        d.contentType = DynamicRoutes.CONTENT_POST;
        d.contentId = dish.id;
        circles.collections.put(me.id, new ArrayList<>(java.util.Arrays.asList(c, d)));

        MyFragment my = myTab();
        TabLayout tabs = my.requireView().findViewById(R.id.tablayout);
        // Selecting a tab turns its custom text view black; the assertion checks this for tab 0.
        tabs.getTabAt(0).select();
        assertEquals(my.getResources().getColor(R.color.black),
                ((TextView) tabs.getTabAt(0).getCustomView()).getCurrentTextColor());
        MyTabFragment posts = page(my.getFrags(), 0);
        assertEquals(Arrays.asList("篮球赛"), shownList(posts, R.id.tvTitle));
        switchTo(posts, 1);
        // My private post shows on my own page, and the newer post is listed first.
        assertEquals(Arrays.asList("只给自己看", "今天跑了五公里"), shownList(posts, R.id.tvContent));
        switchTo(posts, 0);
        assertEquals(Arrays.asList("篮球赛"), shownList(posts, R.id.tvTitle));

        MyTabFragment saved = page(my.getFrags(), 1);
        assertEquals(Arrays.asList("读书会"), shownList(saved, R.id.tvTitle));
        switchTo(saved, 1);
        assertEquals(Arrays.asList("食堂新菜"), shownList(saved, R.id.tvContent));

        MyTabFragment trees = page(my.getFrags(), 2);
        // The trees page hides the 圈子/动态 switch and shows its posts directly.
        assertEquals(View.GONE, trees.requireView().findViewById(R.id.flow).getVisibility());
        assertEquals(Arrays.asList("晚霞很美"), shownList(trees, R.id.tvContent));
    }

    /** Ten posts a page; each list loads the next page at its end, and stops after the last. */
    @Test
    public void postsPageByTen() {
        // Creates twelve posts and twelve circles, so that each list needs a second page of ten.
        World.User me = loggedIn("13800000108");
        // As many circles as posts: each list pages on its own count.
        for (int i = 1; i <= 12; i++) {
            post(me, "第" + i + "条", 1);
            circles().add(me, 1, "圈" + i, 1);
        }
        MyTabFragment posts = page(myTab().getFrags(), 0);
        switchTo(posts, 1);
        // Twelve rows means the first page of ten and a second page of two have both loaded.
        waitFor(() -> shownList(posts, R.id.tvContent).size() == 12);
        // The newest post comes first, so the last row, at index 11, is the oldest post, 第1条.
        assertEquals("第1条", shownList(posts, R.id.tvContent).get(11));
        assertEquals(2, posts.getPage());
        // Laying the list out tall binds the load-more footer; its load finds nothing more, so the
        // status ends at End and the page number stays at 2.
        rows(posts.requireView().findViewById(R.id.recyc));
        waitFor(() -> posts.getAdapter().getLoadMoreModule().getLoadMoreStatus()
                == com.chad.library.adapter.base.loadmore.LoadMoreStatus.End);
        assertEquals(2, posts.getPage());
        // After the post list has paged to its end, the circle list still pages on its own count.
        switchTo(posts, 0);
        // The circle list keeps its own paging state, so it still has to load its own second page
        // and reach End separately.
        waitFor(() -> shownList(posts, R.id.tvTitle).size() > 0 && posts.getCircleAdapter().getLoadMoreModule()
                .getLoadMoreStatus() == com.chad.library.adapter.base.loadmore.LoadMoreStatus.End);
        assertEquals(12, shownList(posts, R.id.tvTitle).size());
    }

    /** A page left at userId 0 is the stored user's own: their private posts show too. */
    @Test
    public void pageOfUserIdZeroIsTheOwnPage() {
        World.User me = loggedIn("13800000110");
        post(me, "今天跑了五公里", 1);
        post(me, "只给自己看", 1).isPublic = false;
        // A bare fragment with only its type set and no userId, which therefore stays at 0.
        MyTabFragment posts = new MyTabFragment();
        posts.setType("我的发布");
        // Added to a fresh MainActivity's content with commitNow, so the fragment's view exists
        // before switchTo looks it up.
        Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, posts).commitNow();
        switchTo(posts, 1);
        assertEquals(Arrays.asList("只给自己看", "今天跑了五公里"), shownList(posts, R.id.tvContent));
    }

    /** Taps tag 0 (圈子) or 1 (动态) of the page. */
    static void switchTo(MyTabFragment f, int tag) {
        // The children of flow are the tags in order: 0 is 圈子 and 1 is 动态.
        click(((ViewGroup) f.requireView().findViewById(R.id.flow)).getChildAt(tag));
        // Checks that the fragment's own typeIndex followed the tap, not just the view.
        assertEquals(tag, f.getTypeIndex());
    }

    /** The texts of that view in the rows of the page's shown list, once loaded. */
    static java.util.List<String> shownList(MyTabFragment f, int id) {
        // The circle list sits in swipeRefreshCircle; when that is not visible, the posts list
        // recyc is the one shown.
        View circle = f.requireView().findViewById(R.id.swipeRefreshCircle);
        RecyclerView recyc = f.requireView().findViewById(
                circle.getVisibility() == View.VISIBLE ? R.id.recycCircle : R.id.recyc);
        // The wait ends only when a row carries the view, so this helper cannot read a list that
        // is expected to stay empty.
        waitFor(() -> !column(recyc, id).isEmpty());
        return column(recyc, id);
    }
}
