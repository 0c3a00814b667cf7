/*
 * Tests UserListActivity in its list kinds: visitors, following, fans, the blacklist (TYPE 4) and
 * a group notice's unconfirmed members (TYPE 3). The lists are reached either by taps from the My
 * tab, home pages and settings, or built directly from an intent carrying TYPE. Rows are read
 * through column() and names(), which wait for the expected count. Two tests overlap the list's
 * own network work, quick taps before a reply and a refresh during paging, and check that each row
 * ends up removed or listed once. notice() and unconfirmed() set up a group with members and a
 * fresh notice, then open the unconfirmed list for it.
 */
package com.bridavel.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridavel.R;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.ui.my.MyFragment;
import com.bridavel.ui.my.PrivacyActivity;
import com.bridavel.ui.my.SettingActivity;
import com.bridavel.ui.my.UserListActivity;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.im.v2.LocalCloud;
import stub.server.ChatRoutes;
import stub.server.CircleRoutes;
import stub.server.World;
import zzw.library.App;

/** M4 visitors, M5 following and fans, M6 the blacklist, M7 unconfirmed notice (UserListActivity). */
public class UserListTest extends MineTest {

    /** A visit made by opening a home page shows in the owner's visitors. */
    @Test
    public void visitorsListTheUsersWhoOpenedThePage() {
        World.User me = loggedIn("13800000201");
        server.world().verify(me.id);
        World.User fan = user("13900000202", "小访");
        World.setOf(server.world().following, fan.id).add(me.id);

        // The fan opens my page from their following list.
        logInAs(fan);
        MyFragment theirs = myTab();
        click(theirs.requireView().findViewById(R.id.tvFollow));
        UserListActivity following = next(theirs.requireActivity(), UserListActivity.class);
        RecyclerView rows = following.findViewById(R.id.recyc);
        waitFor(() -> column(rows, R.id.tvNickName).equals(Arrays.asList("用户0201")));
        click(rows.getChildAt(0));
        HomePageActivity page = next(following, HomePageActivity.class);
        // The fan's visit is recorded in my visit set, and the later check reads it from there.
        waitFor(() -> World.setOf(mine().visits, me.id).contains(fan.id));

        // Back as me, a freshly built My tab shows the one visitor.
        logInAs(me);
        MyFragment my = myTab();
        waitFor(() -> "全部1名访客".equals(text(my.requireView(), R.id.tvVisit)));
        click(my.requireView().findViewById(R.id.rlVisit));
        UserListActivity visitors = next(my.requireActivity(), UserListActivity.class);
        assertTrue(visibleText(visitors).contains("最近访客"));
        RecyclerView list = visitors.findViewById(R.id.recyc);
        waitFor(() -> column(list, R.id.tvNickName).equals(Arrays.asList("小访")));
        click(list.getChildAt(0));
        Intent home = started(visitors, HomePageActivity.class);
        // Tapping a visitor opens that user's home page with the visitor's id as DATA.
        assertEquals(fan.id, home.getIntExtra("DATA", 0));
    }

    /** My following and fans from the My tab, and another user's from their home page. */
    @Test
    public void followingAndFans() {
        World.User me = loggedIn("13800000203");
        World.User li = user("13900000204", "小李");
        World.User wang = user("13900000205", "小王");
        World.setOf(server.world().following, me.id).addAll(Arrays.asList(li.id, wang.id));
        World.setOf(server.world().following, wang.id).add(me.id);
        World.setOf(server.world().following, li.id).add(wang.id);

        MyFragment my = myTab();
        Activity main = my.requireActivity();
        // The unit label next to the following count opens the following list too.
        click(my.requireView().findViewById(R.id.tvFollowUnit));
        UserListActivity following = next(main, UserListActivity.class);
        assertTrue(visibleText(following).contains("关注列表"));
        // 小王 is listed before 小李, the reverse of the order the follows were added.
        assertEquals(Arrays.asList("小王", "小李"), names(following, 2));
        click(my.requireView().findViewById(R.id.tvfan));
        UserListActivity fans = next(main, UserListActivity.class);
        assertTrue(visibleText(fans).contains("粉丝列表"));
        assertEquals(Arrays.asList("小王"), names(fans, 1));

        // Row 0 is 小王, so this opens 小王's home page.
        click(((RecyclerView) following.findViewById(R.id.recyc)).getChildAt(0));
        HomePageActivity wangs = next(following, HomePageActivity.class);
        waitFor(() -> "2".equals(text(wangs, R.id.tvfan)));
        assertEquals("1", text(wangs, R.id.tvFollowNum));
        click(wangs.findViewById(R.id.tvfanUnit));
        UserListActivity wangsFans = next(wangs, UserListActivity.class);
        // 小王's fans, opened from that page's unit label, are me and 小李.
        assertEquals(Arrays.asList("用户0203", "小李"), names(wangsFans, 2));
    }

    /** Settings → privacy → blacklist; 移出 takes the user off the list and off the server's. */
    @Test
    public void blacklistWithRemove() {
        World.User me = loggedIn("13800000206");
        World.User a = user("13900000207", "小甲");
        World.User b = user("13900000208", "小乙");
        World.setOf(server.world().blacked, me.id).addAll(Arrays.asList(a.id, b.id));

        MyFragment my = myTab();
        click(my.requireView().findViewById(R.id.ivMore));
        // The same route settings() takes: building SettingActivity from the intent the My tab
        // started for a result.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(my.requireActivity()).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> setting.getUserSettingBean() != null);
        click(setting.findViewById(R.id.itemPrivacy));
        PrivacyActivity privacy = next(setting, PrivacyActivity.class);
        click(privacy.findViewById(R.id.itemBlackList));
        UserListActivity black = next(privacy, UserListActivity.class);
        assertTrue(visibleText(black).contains("黑名单"));
        assertEquals(Arrays.asList("小甲", "小乙"), names(black, 2));
        RecyclerView rows = black.findViewById(R.id.recyc);
        // Each blacklist row's tvRole shows 移出 as its remove button.
        assertEquals(Arrays.asList("移出", "移出"), column(rows, R.id.tvRole));

        // Removing 小甲 updates both the list and the server's blacklist, while 小乙 stays on both.
        click(rows.getChildAt(0).findViewById(R.id.tvRole));
        waitFor(() -> column(rows, R.id.tvNickName).equals(Arrays.asList("小乙")));
        assertFalse(server.world().hasBlacked(me.id, a.id));
        assertTrue(server.world().hasBlacked(me.id, b.id));
    }

    /** 移出 tapped on two rows before the first reply: those two leave, the third stays. */
    @Test
    public void blacklistRemovesTheTappedRowsWhenTappedQuickly() throws Exception {
        World.User me = loggedIn("13800000206");
        World.User a = user("13900000207", "小甲");
        World.User b = user("13900000208", "小乙");
        World.User c = user("13900000209", "小丙");
        World.setOf(server.world().blacked, me.id).addAll(Arrays.asList(a.id, b.id, c.id));
        // TYPE 4 opens the blacklist directly, without going through settings.
        Intent intent = new Intent().putExtra("TYPE", 4);
        intent.setClassName("com.bridavel", UserListActivity.class.getName());
        UserListActivity black = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("小甲", "小乙", "小丙"), names(black, 3));
        RecyclerView rows = black.findViewById(R.id.recyc);
        // The taps go through performClick directly, so no queued main-looper work runs between
        // the two taps.
        rows.getChildAt(0).findViewById(R.id.tvRole).performClick();
        // The first reply is back, but waits in the main looper (not run) when the second is tapped.
        long end = System.currentTimeMillis() + 30_000;
        while ((server.world().hasBlacked(me.id, a.id) || App.app().getOkHttpClient().dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Row 1 is still 小乙, because the screen has not yet handled the first reply.
        rows.getChildAt(1).findViewById(R.id.tvRole).performClick();
        // Both removals must be reflected on the server and on screen, leaving only 小丙.
        waitFor(() -> !server.world().hasBlacked(me.id, b.id) && column(rows, R.id.tvNickName).size() == 1);
        assertEquals(Arrays.asList("小丙"), column(rows, R.id.tvNickName));
    }

    /** Ten a page: the list loads page after page to the last. */
    @Test
    public void blacklistPagesToTheEnd() {
        World.User me = loggedIn("13800000209");
        // 21 blacklisted users, named 黑0 to 黑20, with consecutive phone numbers starting at
        // 13900000210.
        for (int i = 0; i < 21; i++) {
            World.setOf(server.world().blacked, me.id).add(user(String.valueOf(13900000210L + i), "黑" + i).id);
        }
        Intent intent = new Intent().putExtra("TYPE", 4);
        intent.setClassName("com.bridavel", UserListActivity.class.getName());
        UserListActivity black = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        RecyclerView rows = black.findViewById(R.id.recyc);
        // 21 rows take three pages of ten (10, 10 and 1), so the page number ends at 3.
        waitFor(() -> column(rows, R.id.tvNickName).size() == 21);
        // Rows keep the order the users were blacklisted, so the last row, at index 20, is 黑20.
        assertEquals("黑20", column(rows, R.id.tvNickName).get(20));
        assertEquals(3, black.getPageNumber());
    }

    /**
     * M7 (GroupChatMoreActivity's rlUnread): the members who have not confirmed the group's latest
     * notice, ten a page; pulling down reloads the list, down to none.
     */
    @Test
    public void membersWhoHaveNotConfirmedANotice() throws Exception {
        List<World.User> members = new ArrayList<>();
        // Eleven members, one more than a page, so a second page is needed.
        ChatRoutes.Notice notice = notice(11, members);
        UserListActivity list = unconfirmed(notice);
        assertTrue(visibleText(list).contains("群通知未确认"));
        RecyclerView rows = list.findViewById(R.id.recyc);
        // Eleven rows means both pages loaded; the short second page then sets the load-more
        // status to End.
        waitFor(() -> column(rows, R.id.tvNickName).size() == 11);
        assertEquals("成员10", column(rows, R.id.tvNickName).get(10));
        waitFor(() -> list.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);

        // Marks the first ten members as readers, leaving only 成员10 unconfirmed.
        for (int i = 0; i < 10; i++) {
            notice.readers.add(members.get(i).id);
        }
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefresh);
        // Pulling down reloads from the first page; once refreshing stops, only 成员10 remains.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("成员10"), column(rows, R.id.tvNickName));
        // With every member a reader, the next refresh leaves the list empty.
        notice.readers.add(members.get(10).id);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(column(rows, R.id.tvNickName).isEmpty());
    }

    /** M7: pulled while the next page is on its way, the eleven still unconfirmed are each listed once. */
    @Test
    public void refreshingTheUnconfirmedListsEachMemberOnce() throws Exception {
        List<World.User> members = new ArrayList<>();
        // Twelve members fill one page of ten and a second page of two.
        ChatRoutes.Notice notice = notice(12, members);
        UserListActivity list = unconfirmed(notice);
        RecyclerView rows = list.findViewById(R.id.recyc);
        waitFor(() -> column(rows, R.id.tvNickName).size() == 12);
        // One member reads the notice before the pull, so eleven should remain.
        notice.readers.add(members.get(0).id);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefresh);
        pull(swipe);
        settle(() -> !swipe.isRefreshing() && column(rows, R.id.tvNickName).size() >= 11);
        settle(() -> list.getAdapter().getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        List<String> names = column(rows, R.id.tvNickName);
        // Eleven names and eleven distinct names together mean that no member is listed twice
        // after the refresh.
        assertEquals(11, new java.util.HashSet<>(names).size());
        assertEquals(11, names.size());
    }

    /** My group with that many members besides me (added to members), and my notice that none has confirmed. */
    private static ChatRoutes.Notice notice(int count, List<World.User> members) {
        // The logged-in owner creates a circle whose conversationId serves as the group the notice
        // belongs to.
        World.User me = loggedIn("13800000230");
        CircleRoutes.Circle club = circles().add(me, 1, "读书会", 1);
        for (int i = 0; i < count; i++) {
            // Members get consecutive phone numbers starting at 13900000240 and names 成员0 upward,
            // and each is added to the conversation by its id as a string.
            members.add(user(String.valueOf(13900000240L + i), "成员" + i));
            LocalCloud.addMember(club.conversationId, String.valueOf(members.get(i).id));
        }
        // A new notice from me in that conversation, with no readers yet.
        return server.area(ChatRoutes.class).newNotice(me, club.conversationId, "改到周四", "晚上七点");
    }

    /** UserListActivity TYPE 3 for the notice's group, as the group settings' unconfirmed row opens it. */
    private static UserListActivity unconfirmed(ChatRoutes.Notice notice) {
        // TYPE 3 selects the unconfirmed-members list, and DATA carries the group's conversation
        // id.
        Intent intent = new Intent().putExtra("TYPE", 3).putExtra("DATA", notice.conversationId);
        intent.setClassName("com.bridavel", UserListActivity.class.getName());
        return Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
    }

    /** The names the list shows once it holds that many rows. */
    static List<String> names(UserListActivity list, int count) {
        RecyclerView rows = list.findViewById(R.id.recyc);
        // Waits until the list holds exactly that many names, then reads them again for the return
        // value.
        waitFor(() -> column(rows, R.id.tvNickName).size() == count);
        return column(rows, R.id.tvNickName);
    }
}
