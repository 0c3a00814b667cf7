/*
 * Robolectric tests of GroupChatMoreActivity and the screens it opens, for circles owned by the
 * user or by li. The members are li, wang and, in some tests, generated users. The settings
 * overload opens the screen from a group chat and waits for the member count. The result helper
 * hands a finished screen's result to its caller. The rows helper reads one text view from each
 * list row. The notice helper creates a notice on the stub server. Each test checks both what the
 * screens show and what the stub server recorded.
 */
package com.bridavel.chatsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.dialog.ShareCircleDialog;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.ui.message.AddGroupNotifActivity;
import com.bridavel.ui.message.GroupChatMoreActivity;
import com.bridavel.ui.message.GroupMemberActivity;
import com.bridavel.ui.message.GroupNoticeActivity;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.ui.my.UserListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.iielse.switchbutton.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.ChatRoutes;
import stub.server.CircleRoutes;
import stub.server.GroupRoutes;
import stub.server.World;
import zzw.library.bean.CampuslistBean;

/**
 * P6 group info, P7 all members, P8 notices, P9 post a notice, P10 unconfirmed members, P11
 * open/close, P12 clear history, P13 report, P14 share, P15 leave or dissolve.
 */
public class GroupChatSettingsTest extends ChatSettingsTest {

    /**
     * Extra members created before each test.
     */
    private World.User li;
    private World.User wang;

    @Before
    public void others() {
        li = user("13800000002", "小李");
        wang = user("13800000003", "小王");
    }

    /**
     * The "全部" prefix of the member count shows the group's data has loaded.
     */
    private GroupChatMoreActivity settings(NewChatActivity chat) {
        GroupChatMoreActivity more = settings(chat, GroupChatMoreActivity.class);
        waitFor(() -> text(more, R.id.tvGroupMemberNum).startsWith("全部"));
        return more;
    }

    /** Hands the finished screen's result to the one that started it for a result. */
    private static void result(Activity caller, Activity finished) {
        // The finished screen is asserted to have finished before its result is passed on.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The rows the list shows (its load-more footer left out), once it has that many. */
    private static List<String> rows(RecyclerView list, int count, int id) {
        // The wait needs both adapter data and laid-out children. Children may include the
        // load-more footer, so "at least" is used for the child count.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count && list.getChildCount() >= count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The footer lacks the id, so it is skipped.
            if (list.getChildAt(i).findViewById(id) != null) {
                out.add(text(list.getChildAt(i), id));
            }
        }
        return out;
    }

    private ChatRoutes.Notice notice(World.User author, CircleRoutes.Circle x, String title) {
        // The content is the title plus "的内容". A notice "改到周四" therefore reads "改到周四 改到周四的内容" in
        // tvGroupEvent.
        return server.area(ChatRoutes.class).newNotice(author, x.conversationId, title, title + "的内容");
    }

    @Test
    public void groupInfoAndTheOwnersRows() {
        // The user owns the circle and li and wang are members, which makes the count of three.
        CircleRoutes.Circle mine = circle(me, "周三读书会", li, wang);
        GroupChatMoreActivity more = settings(groupChat(mine));
        assertEquals("周三读书会", text(more, R.id.tvTitle));
        assertEquals("周三读书会的介绍", text(more, R.id.tvContent));
        assertEquals("图书馆", text(more, R.id.tvAddress));
        assertEquals("全部3名群成员", text(more, R.id.tvGroupMemberNum));
        assertEquals(3, ((RecyclerView) more.findViewById(R.id.recyc)).getAdapter().getItemCount());
        // The owner-only rows are checked once the notice row has appeared.
        waitFor(() -> more.findViewById(R.id.tvAddNotice).isShown());
        assertTrue(more.findViewById(R.id.rlOpen).isShown());

        // A member sees neither the notice nor the open/close rows.
        CircleRoutes.Circle theirs = circle(li, "夜跑团", me);
        // Here li owns the circle and the user is only a member.
        GroupChatMoreActivity member = settings(groupChat(theirs));
        waitFor(() -> !member.findViewById(R.id.rlOpen).isShown());
        assertFalse(member.findViewById(R.id.tvAddNotice).isShown());
        assertFalse(member.findViewById(R.id.rlUnread).isShown());
    }

    @Test
    public void allMembers() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me, wang);
        GroupChatMoreActivity more = settings(groupChat(theirs));
        click(more.findViewById(R.id.rlGroupMember));
        GroupMemberActivity members = next(more, GroupMemberActivity.class);
        RecyclerView list = members.findViewById(R.id.recyc);
        // The owner comes first, then the other members in the order they joined. The user shows
        // as "用户0001".
        assertEquals(List.of("小李", "用户0001", "小王"), rows(list, 3, R.id.tvName));
        assertEquals("群主", text(list.getChildAt(0), R.id.tvRole));
        assertFalse(list.getChildAt(1).findViewById(R.id.tvRole).isShown());
        click(list.getChildAt(2));
        // Tapping wang's row opens his home page with his id as DATA.
        assertEquals(wang.id, next(members, HomePageActivity.class).getIntent().getIntExtra("DATA", 0));
    }

    @Test
    public void membersRefreshedWhileScrolled() throws Exception {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me, wang);
        // i runs from 10 to 29, adding 20 users. With the owner and two members that makes 23.
        for (int i = 10; i < 30; i++) {
            cn.leancloud.im.v2.LocalCloud.addMember(theirs.conversationId, String.valueOf(user("139000000" + i, "同学" + i).id));
        }
        GroupMemberActivity members = start(new Intent(app(), GroupMemberActivity.class).putExtra("DATA", theirs.conversationId));
        RecyclerView list = members.findViewById(R.id.recyc);
        waitFor(() -> members.getList().size() == 23 && list.getChildCount() > 0);
        pull(members.findViewById(R.id.swipeRefresh));
        // Scrolled before the reply comes.
        list.scrollBy(0, list.getHeight());
        // After the refresh the list still holds 23 entries, with none added twice.
        waitFor(() -> members.getList().size() == 23);
    }

    @Test
    public void headerImageWithoutTheCircle() {
        CircleRoutes.Circle mine = circle(me, "周三读书会", li);
        // Started with only DATA and no circle bean, tapping ivTop starts nothing.
        GroupChatMoreActivity more = start(new Intent(app(), GroupChatMoreActivity.class).putExtra("DATA", mine.conversationId));
        click(more.findViewById(R.id.ivTop));
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void notices() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me);
        notice(li, theirs, "第一次活动");
        notice(li, theirs, "改到周四");
        GroupChatMoreActivity more = settings(groupChat(theirs));
        // tvGroupEvent shows the newest notice.
        waitFor(() -> "改到周四 改到周四的内容".equals(text(more, R.id.tvGroupEvent)));
        click(more.findViewById(R.id.tvNoticeMore));
        GroupNoticeActivity notices = next(more, GroupNoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.recyc);
        // The notice list is newest first.
        assertEquals(List.of("改到周四", "第一次活动"), rows(list, 2, R.id.tvTitle));
    }

    @Test
    public void ownerPostsANotice() {
        CircleRoutes.Circle mine = circle(me, "周三读书会", li);
        GroupChatMoreActivity more = settings(groupChat(mine));
        waitFor(() -> more.findViewById(R.id.tvAddNotice).isShown());
        click(more.findViewById(R.id.tvAddNotice));
        AddGroupNotifActivity add = next(more, AddGroupNotifActivity.class);
        click(add.findViewById(R.id.tvSubmit));
        // With an empty title the submit shows a toast. With an empty content it shows another.
        // Neither stores a notice.
        waitFor(() -> "请输入公告标题".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.etTitle)).setText("改到周四");
        click(add.findViewById(R.id.tvSubmit));
        waitFor(() -> "请输入公告内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.area(ChatRoutes.class).notices().isEmpty());

        ((EditText) add.findViewById(R.id.etContent)).setText("晚上七点图书馆");
        click(add.findViewById(R.id.tvSubmit));
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The add screen sets RESULT_OK, and the result helper passes it to the settings screen,
        // which then shows the new notice.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        result(more, add);
        waitFor(() -> "改到周四 晚上七点图书馆".equals(text(more, R.id.tvGroupEvent)));
        ChatRoutes.Notice n = server.area(ChatRoutes.class).notices().get(0);
        assertEquals(mine.conversationId, n.conversationId);
        assertEquals(me.id, n.authorId);
    }

    @Test
    public void ownerSeesWhoHasNotConfirmed() {
        // The user, li, wang and five more make eight members. Leaving out the owner and li, who
        // read the notice, leaves 6 unconfirmed.
        CircleRoutes.Circle mine = circle(me, "周三读书会", li, wang);
        for (int i = 1; i <= 5; i++) {
            cn.leancloud.im.v2.LocalCloud.addMember(mine.conversationId, String.valueOf(user("1390000000" + i, "同学" + i).id));
        }
        notice(me, mine, "改到周四").readers.add(li.id);
        GroupChatMoreActivity more = settings(groupChat(mine));
        // All six count, five avatars show.
        waitFor(() -> "6名成员尚未确认公告".equals(text(more, R.id.tvUnread)));
        // The row shows once the owner's role arrives, a reply of its own.
        waitFor(() -> more.findViewById(R.id.ivFive).isShown());
        assertTrue(more.findViewById(R.id.ivMore).isShown());
        click(more.findViewById(R.id.rlUnread));
        UserListActivity unread = next(more, UserListActivity.class);
        // TYPE 3 opens UserListActivity as the list of unconfirmed members.
        assertEquals(3, unread.getIntent().getIntExtra("TYPE", 0));
        waitFor(() -> unread.getList().size() == 6);
        // The list follows member order, from wang first to 同学5 last.
        assertEquals("小王", unread.getList().get(0).getNickName());
        assertEquals("同学5", unread.getList().get(5).getNickName());
    }

    @Test
    public void ownerClosesAndOpensTheGroup() {
        CircleRoutes.Circle mine = circle(me, "周三读书会", li);
        GroupChatMoreActivity more = settings(groupChat(mine));
        SwitchView closed = more.findViewById(R.id.switchGroupOpen);
        // The screen's own read of the state has come back (a later one would undo the tap).
        waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(more.getTAG()).stream()
                .anyMatch(l -> "groupIsOpen end".equals(l.msg)));
        // The switch is on when the group is closed. It starts off because the circle is open.
        assertFalse(closed.isOpened());
        click(closed);
        waitFor(() -> closed.isOpened() && !mine.isOpen);
        // The settings read it back: closed.
        GroupChatMoreActivity again = settings(groupChat(mine));
        waitFor(() -> again.<SwitchView>findViewById(R.id.switchGroupOpen).isOpened());

        // A second tap opens the group again on the server.
        click(closed);
        waitFor(() -> !closed.isOpened() && mine.isOpen);
    }

    @Test
    public void clearHistoryStaysCleared() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me);
        AVIMConversation liSide = conversationOf(li, theirs.conversationId);
        // li sends from his own IM client, so the message reaches the user's chat as another
        // member's.
        liSide.sendMessage(textMessage("周三见"), null);
        NewChatActivity chat = groupChat(theirs);
        waitFor(() -> chat.getList().size() == 1);
        GroupChatMoreActivity more = settings(chat);
        click(more.findViewById(R.id.rlClearHistory));
        // The clear happens when the result reaches the chat, which empties its list at once.
        result(chat, more);
        assertEquals(0, chat.getList().size());
        waitFor(() -> "删除聊天记录成功".equals(ShadowToast.getTextOfLatestToast()));

        // A new message reloads the history: only it is shown, here and when the chat opens again.
        liSide.sendMessage(textMessage("改到周四"), null);
        settle(() -> chat.getList().size() == 1);
        // Each list item holds the AVIM message in its message field.
        assertEquals("改到周四", ((AVIMTextMessage) chat.getList().get(0).message).getText());
        NewChatActivity again = groupChat(theirs);
        settle(() -> again.getList().size() == 1);
    }

    @Test
    public void reportGroup() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me);
        GroupChatMoreActivity more = settings(groupChat(theirs));
        click(more.findViewById(R.id.rlReport));
        // The report needs the confirm dialog's positive button.
        confirm();
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        GroupRoutes.GroupReport r = server.area(GroupRoutes.class).groupReports.get(0);
        assertEquals(me.id, r.reporterId);
        assertEquals(theirs.conversationId, r.conversationId);
    }

    @Test
    public void shareGroup() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me);
        GroupChatMoreActivity more = settings(groupChat(theirs));
        click(more.findViewById(R.id.rlShare));
        ShareCircleDialog share = (ShareCircleDialog) more.getSupportFragmentManager().findFragmentByTag("ShareCircleDialog");
        // The private-chat share option starts ShareActivity with TYPE 2 and the circle bean as
        // DATA.
        click(share.getView().findViewById(R.id.llPrivateChat));
        Intent intent = shadowOf(more).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("TYPE", 0));
        CampuslistBean bean = intent.getParcelableExtra("DATA");
        assertEquals(theirs.conversationId, bean.getConversationId());
        assertEquals("周三读书会", bean.getTitle());
    }

    @Test
    public void memberLeaves() {
        CircleRoutes.Circle theirs = circle(li, "周三读书会", me, wang);
        NewChatActivity chat = groupChat(theirs);
        GroupChatMoreActivity more = settings(chat);
        click(more.findViewById(R.id.tvLeaveGroup));
        // The negative button cancels, so all three members remain.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, CircleRoutes.members(theirs).size());
        click(more.findViewById(R.id.tvLeaveGroup));
        confirm();
        waitFor(() -> "退出群聊成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the user is removed. li and wang remain in order.
        assertEquals(List.of(String.valueOf(li.id), String.valueOf(wang.id)), CircleRoutes.members(theirs));
        // The result from the settings screen finishes the chat as well.
        result(chat, more);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void ownerDissolves() {
        CircleRoutes.Circle mine = circle(me, "周三读书会", li);
        NewChatActivity chat = groupChat(mine);
        GroupChatMoreActivity more = settings(chat);
        click(more.findViewById(R.id.tvLeaveGroup));
        confirm();
        waitFor(() -> "解散群聊成功".equals(ShadowToast.getTextOfLatestToast()));
        // Dissolving deletes the circle and empties its member list.
        assertNull(circles().circles.get(mine.id));
        assertTrue(CircleRoutes.members(mine).isEmpty());
        result(chat, more);
        assertTrue(chat.isFinishing());
    }
}
