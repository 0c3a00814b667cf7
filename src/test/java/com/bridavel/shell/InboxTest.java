/*
 * Runs the inbox's three pages, private chats, group chats and notifications, against chats made
 * by second IM clients and notifications seeded through the stub server's inbox routes. Each test
 * logs a user in and seeds data before startMain, so the shell's first load sees it. It then opens
 * a page or its search screen and checks the rows as shown text and the intents that taps start.
 * The two search screens are driven by setting the search box text and waiting for the list or the
 * row count to change.
 */
package com.bridavel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.message.MessageTabFragment;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.message.SearchChatActivity;
import com.bridavel.ui.message.SearchNotifActivity;
import com.bridavel.ui.my.HomePageActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.LocalCloud;
import stub.server.InboxRoutes;
import stub.server.World;
import zzw.library.App;

/** I1–I5: the inbox's chat and notification lists and its searches. */
public class InboxTest extends ImTest {

    /**
     * The user's numeric id as a string, the form used for IM client ids and conversation members.
     */
    private static String id(World.User u) {
        return String.valueOf(u.id);
    }

    /**
     * A one-key fastjson object, used as a notification's content; nesting two calls gives
     * {"moment":{"postsContent":...}}.
     */
    private static JSONObject content(String key, Object value) {
        return new JSONObject(Collections.singletonMap(key, value));
    }

    /**
     * Only valid once the page's view exists, which openInbox waits for.
     */
    private static RecyclerView list(MessageTabFragment page) {
        return page.getView().findViewById(R.id.recyc);
    }

    /** Taps the search box of that inbox page: the search screen it starts. */
    private static <T extends Activity> T search(MainActivity main, int page, Class<T> screen) {
        // Opening the page first makes the search box tapped below belong to that page, so the
        // search screen started can depend on which page is current.
        openInbox(main, page);
        click(main.findViewById(R.id.tvSearch));
        return next(main, screen);
    }

    @Test
    public void privateChatListShowsMyChatsAndOpensThem() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        AVIMConversation chat = privateChat(peer(id(wang)), id(me), "小王 & " + me.nickName);
        send(chat, "在吗");
        // Two others whose ids hold mine ("1" in "12", "21").
        send(privateChat(peer("12"), "21", "甲 & 乙"), "嗨");
        MainActivity main = startMain().get();
        MessageTabFragment chats = openInbox(main, 0);
        // Rows are read only after the page reports loaded, otherwise an empty adapter would pass
        // as zero rows.
        waitFor(chats::getLoaded);
        List<List<String>> rows = rows(list(chats));
        assertEquals(1, rows.size());
        // The unread text counts the single "在吗" sent by 小王 before the shell started.
        assertTrue(rows.get(0).containsAll(Arrays.asList("小王", "1条未读", "在吗")));

        click(list(chats).getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        // TYPE 0 marks a private chat here; the group test expects 1, and DATA_TWO carries the
        // peer's user id.
        assertEquals(0, open.getIntExtra("TYPE", -1));
        assertEquals(chat.getConversationId(), open.getStringExtra("DATA"));
        assertEquals(wang.id, open.getIntExtra("DATA_TWO", 0));
    }

    @Test
    public void privateChatListShowsMoreThanTenChats() {
        World.User me = loggedIn("13800000001");
        // Twelve chats with no messages sent; the assertion needs all twelve in the loaded list,
        // more than a first batch of ten.
        for (int i = 0; i < 12; i++) {
            World.User other = user(String.valueOf(13800000010L + i), "同学" + i);
            privateChat(peer(id(other)), id(me), other.nickName + " & " + me.nickName);
        }
        MainActivity main = startMain().get();
        MessageTabFragment chats = openInbox(main, 0);
        waitFor(chats::getLoaded);
        assertEquals(12, chats.getList().size());
    }

    @Test
    public void groupChatListOpensAGroupOnlyForAMember() {
        World.User me = loggedIn("13800000001");
        World.User owner = user("13800000002", "社长");
        String run = LocalCloud.createGroup("跑步团", Arrays.asList(id(owner), id(me)), null);
        String read = LocalCloud.createGroup("读书会", Arrays.asList(id(owner), id(me)), null);
        send(peer(id(owner)).getConversation(read), "周五见");
        MainActivity main = startMain().get();
        MessageTabFragment groups = openInbox(main, 1);
        // Waiting on the list size rather than getLoaded, since both group rows must be present
        // before their order is checked.
        waitFor(() -> groups.getList().size() == 2);
        List<List<String>> rows = rows(list(groups));
        // The group with the newest message, 读书会, is expected first even though 跑步团 was created
        // earlier.
        assertTrue(rows.get(0).containsAll(Arrays.asList("读书会", "1条未读", "周五见")));
        assertTrue(rows.get(1).contains("跑步团"));

        click(list(groups).getChildAt(0));
        // The chat starts only after the stub answers the click's request, so the intent is polled
        // for rather than read at once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("TYPE", -1));
        assertEquals(read, open.getStringExtra("DATA"));
        assertEquals("读书会", open.getStringExtra("TITLE"));
        waitFor(() -> circles().clicks(read) == 1);

        // Removed from the group meanwhile: the server answers role 3 and the chat stays closed.
        LocalCloud.removeMember(run, id(me));
        click(list(groups).getChildAt(1));
        waitFor(() -> circles().clicks(run) == 1);
        // Waits half a second of wall time so that a late reply to the role check would have
        // started an activity before the null check.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationsListShowsWhatOthersDidToMeInPages() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        // Gives 小王 an avatar; without one the row's ivCover might not carry a click that the last
        // step of this test relies on.
        wang.avatar = new World.Image("a.png", "a.png", "a.png");
        InboxRoutes inbox = server.area(InboxRoutes.class);
        // Ten type-6 notifications to me, added oldest first, so 动态9 is the newest of them.
        for (int i = 0; i < 10; i++) {
            inbox.addNotification(me.id, wang, 6, content("content", "动态" + i));
        }
        // Addressed to 小王, not me, so it must never appear in my list; my total is 10 + 1 + 1 =
        // 12.
        inbox.addNotification(wang.id, me, 1, content("content", "给小王的"));
        inbox.addNotification(me.id, wang, 1, content("content", "写得好"));
        inbox.addNotification(me.id, wang, 5, content("moment", content("postsContent", "周末去爬山")));
        MainActivity main = startMain().get();
        MessageTabFragment notes = openInbox(main, 2);
        // The first page holds ten of the twelve, newest first: the type-5 like, the type-1
        // comment, then 动态9 down to 动态2.
        waitFor(() -> notes.getNotifList().size() == 10);
        List<List<String>> rows = rows(list(notes));
        assertTrue(rows.get(0).containsAll(Arrays.asList("小王", "点赞了你的动态", "周末去爬山")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("小王", "评论了你", "写得好")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("发布了新动态", "动态9")));

        // Triggers the next page directly; it brings the remaining two, 动态1 and 动态0, so index 11
        // is 动态0.
        notes.getNotifAdapter().getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> notes.getNotifList().size() == 12);
        assertEquals("动态0", notes.getNotifList().get(11).getSourceContent().getContent());

        // Tapping the sender's cover image opens that sender's home page with their id in DATA.
        click(list(notes).getChildAt(0).findViewById(R.id.ivCover));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(wang.id, home.getIntExtra("DATA", 0));
    }

    @Test
    public void searchChatsFromTheInboxFindsMyChatsByName() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        World.User li = user("13800000003", "小李");
        AVIMConversation chat = privateChat(peer(id(wang)), id(me), "小王 & " + me.nickName);
        privateChat(peer(id(li)), id(me), "小李 & " + me.nickName);
        // A chat that excludes me, named with 小 so it would match "小" if the search were not
        // limited to my chats.
        privateChat(peer("12"), "21", "小张 & 小赵");
        LocalCloud.createGroup("小组作业", Arrays.asList(id(li), id(me)), null);
        MainActivity main = startMain().get();
        SearchChatActivity search = search(main, 0, SearchChatActivity.class);
        RecyclerView found = search.findViewById(R.id.recyc);

        search.<EditText>findViewById(R.id.et).setText("小");
        // "小" matches my two private chats, 小王 and 小李, but neither the group nor the chat without
        // me.
        waitFor(() -> rows(found).size() == 2);
        search.<EditText>findViewById(R.id.et).setText("小王");
        waitFor(() -> rows(found).size() == 1);
        assertTrue(rows(found).get(0).contains("小王"));
        click(found.getChildAt(0));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(chat.getConversationId(), open.getStringExtra("DATA"));
        assertEquals(wang.id, open.getIntExtra("DATA_TWO", 0));

        // Searching from page 1 is expected to return group chats, so the group is found by "作业".
        SearchChatActivity groups = search(main, 1, SearchChatActivity.class);
        groups.<EditText>findViewById(R.id.et).setText("作业");
        waitFor(() -> rows(groups.findViewById(R.id.recyc)).size() == 1);
        assertTrue(rows(groups.findViewById(R.id.recyc)).get(0).contains("小组作业"));
    }

    @Test
    public void aChatSearchThatFindsNothingShowsNoRows() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        privateChat(peer(id(wang)), id(me), "小王 & " + me.nickName);
        MainActivity main = startMain().get();
        SearchChatActivity search = search(main, 0, SearchChatActivity.class);
        search.<EditText>findViewById(R.id.et).setText("小王");
        // Waiting for one row first makes the later empty list a cleared result, not a search that
        // never ran.
        waitFor(() -> rows(search.findViewById(R.id.recyc)).size() == 1);
        search.<EditText>findViewById(R.id.et).setText("小刘");
        waitFor(() -> rows(search.findViewById(R.id.recyc)).isEmpty());
    }

    @Test
    public void searchNotificationsFromTheInboxSendsTheTypedText() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        InboxRoutes inbox = server.area(InboxRoutes.class);
        inbox.addNotification(me.id, wang, 1, content("content", "写得好"));
        inbox.addNotification(me.id, wang, 2, content("content", "同意"));
        // Type 4 carries the group title under groupTitle, which the row shows beside "加入了群".
        inbox.addNotification(me.id, wang, 4, content("groupTitle", "读书会"));
        MainActivity main = startMain().get();
        SearchNotifActivity search = search(main, 2, SearchNotifActivity.class);
        RecyclerView found = search.findViewById(R.id.recyc);

        search.<EditText>findViewById(R.id.et).setText("读书");
        // "读书" matches only the group title of the third notification.
        waitFor(() -> search.getNotifList().size() == 1);
        assertTrue(rows(found).get(0).containsAll(Arrays.asList("小王", "加入了群", "读书会")));
        search.<EditText>findViewById(R.id.et).setText("小王");
        // The sender's name 小王 matches all three notifications.
        waitFor(() -> search.getNotifList().size() == 3);
    }

    @Test
    public void aQuickSecondSearchShowsOnlyItsOwnNotifications() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        InboxRoutes inbox = server.area(InboxRoutes.class);
        inbox.addNotification(me.id, wang, 1, content("content", "写得好"));
        inbox.addNotification(me.id, wang, 4, content("groupTitle", "读书会"));
        SearchNotifActivity search = search(startMain().get(), 2, SearchNotifActivity.class);
        // Typed before the first search's reply is shown.
        search.<EditText>findViewById(R.id.et).setText("小王");
        search.<EditText>findViewById(R.id.et).setText("读书");
        int[] turns = {0};
        // Because of the short-circuit, the counter only advances while no OkHttp call is running,
        // so the check needs six idle polls before it passes, giving a late reply time to land.
        settle(() -> App.app().getOkHttpClient().dispatcher().runningCallsCount() == 0 && ++turns[0] > 5);
        // Only the "读书" result, one notification, may remain; a count of two would be the reply to
        // "小王".
        assertEquals(1, search.getNotifList().size());
    }

    /** Find 39: a row bound again to a sender without an avatar opens that sender's page. */
    @Test
    public void aNotificationRowBoundAgainOpensItsOwnSender() {
        World.User me = loggedIn("13800000001");
        World.User wang = user("13800000002", "小王");
        wang.avatar = new World.Image("a.png", "a.png", "a.png");
        World.User li = user("13800000003", "小李");
        InboxRoutes inbox = server.area(InboxRoutes.class);
        inbox.addNotification(me.id, wang, 4, content("groupTitle", "读书会"));
        inbox.addNotification(me.id, li, 1, content("content", "写得好"));
        MainActivity main = startMain().get();
        SearchNotifActivity search = search(main, 2, SearchNotifActivity.class);
        RecyclerView found = search.findViewById(R.id.recyc);
        search.<EditText>findViewById(R.id.et).setText("读书");
        // The row must show 小王 and not just exist, so the second search starts from a row already
        // bound to him.
        waitFor(() -> search.getNotifList().size() == 1 && !rows(found).isEmpty() && rows(found).get(0).contains("小王"));
        search.<EditText>findViewById(R.id.et).setText("写得");
        // The same row view is expected to be bound again, now to 小李, who has no avatar.
        waitFor(() -> search.getNotifList().size() == 1 && !rows(found).isEmpty() && rows(found).get(0).contains("小李"));
        click(found.getChildAt(0).findViewById(R.id.ivCover));
        assertEquals(li.id, shadowOf(search).getNextStartedActivity().getIntExtra("DATA", 0));
    }

    /** Find 33: compareMiniteTime gives the minutes past the whole hours since the time. */
    @Test
    public void minutesSinceATime() {
        // The time is 90 minutes and 5 seconds ago, formatted to whole seconds; 90 whole minutes
        // minus one whole hour leaves the expected 30.
        String ago = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(new java.util.Date().getTime() - 90 * 60_000L - 5_000));
        assertEquals(30, com.bridavel.util.TimeStampUtil.compareMiniteTime(ago));
    }
}
