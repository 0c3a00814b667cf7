/*
 * Robolectric tests of a group chat screen, run against a stub server. Before each test a lecture
 * circle owned by a second user is created, and the signed-in user joins its conversation. Each
 * test then opens NewChatActivity, either from the inbox's group tab or through the inherited
 * openGroupChat. The tests check the header, message rows, the @-mention picker, the notice banner
 * and the settings screens that ivMore starts. Server-side effects are read back through
 * chatRoutes, circles and the conversation history. The private-chat checks use the inherited
 * openPrivateChat and peer for comparison.
 */
package com.bridavel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.message.GroupChatMoreActivity;
import com.bridavel.ui.message.MessageFragment;
import com.bridavel.ui.message.MessageTabFragment;
import com.bridavel.ui.message.MsgTargetActivity;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.message.PrivateChatMoreActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import cn.leancloud.im.v2.AVIMMessage;
import stub.server.ChatRoutes;
import stub.server.World;
import zzw.library.App;
import zzw.library.bean.CampuslistBean;

/** T2 group chat from the group list, T5 @-mention, T17 notice banner, T18 header, T19 leave and settings. */
public class GroupChatTest extends ChatTestBase {

    /**
     * The circle's owner, whose nickname the speaker line, the sender name on rows and the mention
     * text all show.
     */
    private World.User owner;
    /**
     * Recreated before each test. Its conversationId keys the group chat, the server's click count
     * and its notices.
     */
    private ChatRoutes.Circle circle;

    @Before
    public void aCircleWithItsGroup() {
        owner = user("13800000009", "社长");
        // One stub-server file URL fills all three fields of World.Image.
        String face = server.baseUrl() + "files/1";
        owner.avatar = new World.Image(face, face, face);
        // A lecture (type 5): its header names the speaker.
        circle = chatRoutes().newCircle(owner, "周三读书会", "每周三晚上一起读书", 5);
        // Joining makes the signed-in user a member, so the group appears on their group tab and
        // the picker lists two members.
        chatRoutes().join(circle.conversationId, me);
    }

    @Test
    public void openGroupChatFromTheGroupList() {
        // One message from the owner gives the group tab one entry and the opened chat one row.
        sendFrom(groupOf(owner, circle), textMessage("欢迎新同学"));
        openIm();
        // The inbox as MainActivity shows it on the message tab.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageFragment inbox = new MessageFragment();
        // commitNow attaches the fragment at once, so requireView on the next line has a view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox, "消息").commitNow();
        ((TabLayout) inbox.requireView().findViewById(R.id.tablayout)).getTabAt(1).select();
        // Tab index 1 and getFrags index 1 both refer to the group tab.
        MessageTabFragment groups = (MessageTabFragment) inbox.getFrags().get(1);
        settle(() -> groups.getList().size() == 1);
        RecyclerView list = groups.requireView().findViewById(R.id.recyc);
        // The view holder is null until the RecyclerView has laid out the row, so the click waits
        // for it.
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView);

        NewChatActivity chat = start(next(NewChatActivity.class));
        // The condition covers both the group title and the single history row before the header
        // fields are read.
        settle(() -> "周三读书会".equals(text(chat, R.id.tvGroupTitle)) && rows(chat).size() == 1);
        assertEquals("周三读书会", text(chat, R.id.tvTitle));
        assertEquals("每周三晚上一起读书", text(chat, R.id.tvGroupDes));
        // newCircle is given no address, so this value is whatever the stub's circle carries.
        assertEquals("图书馆报告厅", text(chat, R.id.tvAddress));
        // The circle type passed in the setup is 5, which is why tvSpeaker names the owner.
        assertEquals("社长", text(chat, R.id.tvSpeaker));
        // In a group, a row from another member shows its sender's name and keeps that view
        // visible.
        settle(() -> {
            TextView sender = row(chat, 0).findViewById(R.id.tvUserName);
            return "社长".equals(sender.getText().toString()) && sender.getVisibility() == View.VISIBLE;
        });
        assertEquals(List.of("欢迎新同学"), rows(chat));
        // No notice exists for this circle, so the banner stays hidden.
        assertEquals(View.GONE, chat.findViewById(R.id.rlNotice).getVisibility());
        // Opening the chat is expected to record exactly one click for this circle on the server.
        waitFor(() -> circles().clicks(circle.conversationId) == 1);
    }

    @Test
    public void mentionAMember() {
        NewChatActivity chat = openGroupChat(circle);
        EditText et = chat.findViewById(R.id.et);
        // A lone "@" starts the member picker for a result. Request code 111 identifies that
        // picker.
        et.append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(111, pick.requestCode);
        MsgTargetActivity members = start(pick.intent);
        // The two members are the owner and the signed-in user.
        settle(() -> members.getList().size() == 2);
        RecyclerView list = members.findViewById(R.id.recyc);
        settle(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(members.isFinishing());
        // Robolectric does not pass results back by itself, so the picker's result code and intent
        // are handed to the chat here.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // The typed "@" becomes "@社长 ", with a trailing space before the next text.
        assertEquals("@社长 ", et.getText().toString());

        et.append("几点开始？");
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // The input empties once the IME send action has been handled.
        settle(() -> et.getText().length() == 0);
        send(chat, "我带书");
        List<AVIMMessage> got = history(groupOf(owner, circle));
        assertEquals(List.of("@社长 几点开始？", "我带书"), texts(groupOf(owner, circle)));
        // The mention list holds the picked owner's id as a string, which is their IM client id.
        assertEquals(List.of(String.valueOf(owner.id)), got.get(0).getMentionList());
        // A message without a mention may carry either a null or an empty list.
        assertTrue(got.get(1).getMentionList() == null || got.get(1).getMentionList().isEmpty());
    }

    @Test
    public void aFailedMemberListStopsTheSpinner() throws Exception {
        // A group the server no longer knows.
        MsgTargetActivity members = start(new Intent(app(), MsgTargetActivity.class).putExtra("DATA", "gone"));
        SwipeRefreshLayout swipe = members.findViewById(R.id.swipeRefresh);
        pull(swipe);
        // The counter is an array so the lambda can change it.
        int[] turns = {0};
        // Because && short-circuits, the counter only rises while no OkHttp call is running. The
        // condition therefore needs six such checks in a row before it holds.
        settle(() -> App.app().getOkHttpClient().dispatcher().runningCallsCount() == 0 && ++turns[0] > 5);
        // The spinner must stop even though the member request failed.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void noticeBannerAndConfirm() {
        // The notice exists before the chat opens, so the banner can show on open.
        ChatRoutes.Notice notice = chatRoutes().newNotice(owner, circle.conversationId, "周三停更", "本周三活动暂停一次");
        NewChatActivity chat = openGroupChat(circle);
        View banner = chat.findViewById(R.id.rlNotice);
        settle(() -> banner.getVisibility() == View.VISIBLE);
        // The banner joins the title and the content with one space.
        assertEquals("周三停更 本周三活动暂停一次", text(chat, R.id.tvNoticeContent));
        // Dismissing folds the content away and shows tvLook, which unfolds it again.
        click(chat.findViewById(R.id.tvDismissNotice));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvLook).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tvNoticeContent).getVisibility());
        click(chat.findViewById(R.id.tvLook));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tvNoticeContent).getVisibility());
        // Confirming hides the banner and records the signed-in user as a reader of the notice.
        click(chat.findViewById(R.id.tvNoticeConfirm));
        settle(() -> banner.getVisibility() == View.GONE);
        assertTrue(notice.readers.contains(me.id));
    }

    @Test
    public void headerShowsAndHides() {
        NewChatActivity group = openGroupChat(circle);
        // rlShow swaps the one-line title for the group header. rlGroupHidden swaps it back.
        click(group.findViewById(R.id.rlShow));
        assertEquals(View.GONE, group.findViewById(R.id.rlTitleOne).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.rlGroupTitle).getVisibility());
        click(group.findViewById(R.id.rlGroupHidden));
        assertEquals(View.VISIBLE, group.findViewById(R.id.rlTitleOne).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.rlGroupTitle).getVisibility());

        // A private chat uses llTitleTwo and rlHiden in place of the group header views.
        NewChatActivity chat = openPrivateChat();
        click(chat.findViewById(R.id.rlShow));
        assertEquals(View.GONE, chat.findViewById(R.id.rlTitleOne).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llTitleTwo).getVisibility());
        click(chat.findViewById(R.id.rlHiden));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rlTitleOne).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.llTitleTwo).getVisibility());
    }

    @Test
    public void openSettingsAndLeave() {
        NewChatActivity group = openGroupChat(circle);
        // The settings intent carries the circle bean as DATA_TWO, so the tap waits until the chat
        // has loaded it.
        settle(() -> group.getCampusBean() != null);
        click(group.findViewById(R.id.ivMore));
        ShadowActivity.IntentForResult more = shadowOf(group).getNextStartedActivityForResult();
        // Request code 110 marks the group settings screen.
        assertEquals(110, more.requestCode);
        assertEquals(GroupChatMoreActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(circle.conversationId, more.intent.getStringExtra("DATA"));
        assertEquals(circle.id, ((CampuslistBean) more.intent.getParcelableExtra("DATA_TWO")).getId());
        Activity groupMore = start(more.intent);
        assertFalse(groupMore.isFinishing());

        NewChatActivity chat = openPrivateChat();
        click(chat.findViewById(R.id.ivMore));
        // The private settings screen is read with next and carries the peer id as an int extra.
        Intent privateMore = next(PrivateChatMoreActivity.class);
        assertEquals(chat.getConversation().getConversationId(), privateMore.getStringExtra("DATA"));
        assertEquals(peer.id, privateMore.getIntExtra("DATA_TWO", 0));
        assertFalse(start(privateMore).isFinishing());

        // rlExit finishes the chat and starts MainActivity.
        click(chat.findViewById(R.id.rlExit));
        assertTrue(chat.isFinishing());
        next(MainActivity.class);
    }
}
