/*
 * Robolectric tests of the post action sheet, opened from a post row's more button, and of sending
 * a post to a friend through the share screen into a chat. Each test seeds users, follows and
 * posts through base-class helpers, opens the main shell on the dynamics tab, clicks views, and
 * checks both the screen and the server-side records read through dyn() or circles(). Replies
 * arrive asynchronously, so waitFor polls each condition instead of checking it once. The main and
 * tab fields must be set before openSheet is called.
 */
package com.bridavel.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bridavel.R;
import com.bridavel.dialog.DynamicDialog;
import com.bridavel.dialog.ShareDialog;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicTabFragment;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.ui.message.NewChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.leancloud.im.v2.messages.AVIMTextMessage;
import stub.server.CircleRoutes;
import stub.server.DynamicRoutes;
import stub.server.World;

/** D13 the post action sheet, D14 sending a post to a friend. */
public class SheetTest extends DynamicTestBase {

    /**
     * Each test assigns this field and tab before it calls openSheet, which reads both.
     */
    private MainActivity main;
    private DynamicTabFragment tab;

    /**
     * Clicks the more button on the first row of the tab's list, then looks up the sheet by its
     * fragment tag. The result is null if no fragment with that tag was added.
     */
    private DynamicDialog openSheet() {
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llMore));
        return (DynamicDialog) main.getSupportFragmentManager().findFragmentByTag("DynamicDialog");
    }

    @Test
    public void ownPostSheetTurnsItPrivateAndDeletesIt() {
        World.User me = student("13800000001");
        DynamicRoutes.Post p = post(me, "我的帖子", 1);
        main = shell();
        tab = openTab(main, 0);
        DynamicDialog sheet = openSheet();
        // On the user's own post, the collection row is hidden.
        assertEquals(View.GONE, sheet.requireView().findViewById(R.id.rlCollection).getVisibility());
        click(sheet.requireView().findViewById(R.id.rlPrivacy));
        // The privacy change lands asynchronously, so the test waits on the post's isPublic flag
        // before it checks the toast.
        waitFor(() -> !p.isPublic);
        toastIs("设置成功");
        // The sheet dismisses itself after the change, so the delete step opens a new one with
        // another openSheet call.
        waitFor(() -> !sheet.isAdded());

        // This was the only post, so deleting it empties both the tab's adapter and the server's
        // post records.
        click(openSheet().requireView().findViewById(R.id.rlDelete));
        waitFor(() -> tab.getAdapter().getData().isEmpty());
        assertTrue(dyn().posts.isEmpty());
        assertEquals("删除成功", toast());
    }

    @Test
    public void othersPostSheetCollectsReportsCopiesSharesToWeChatAndBlocksItsTag() throws Exception {
        World.User me = student("13800000001");
        World.User author = user("13800000002", "阿明");
        follow(me, author);
        DynamicRoutes.Post p = post(author, "新开的面馆", 1);
        // Tag id 3 is the tag whose name the sheet's block-tag label must show.
        p.tagIds.add(3);
        main = shell();
        tab = openTab(main, 0);
        DynamicDialog sheet = openSheet();
        View v = sheet.requireView();
        assertEquals("屏蔽“美食”标签的内容", ((TextView) v.findViewById(R.id.tvTag)).getText().toString());
        // Collecting toggles. The first click stores a collection for this user, type 1 and the
        // post id, and relabels the row. The second click removes that collection.
        click(v.findViewById(R.id.rlCollection));
        CircleRoutes collections = circles();
        waitFor(() -> collections.collected(me.id, 1, p.id) != null);
        waitFor(() -> "取消收藏".equals(((TextView) v.findViewById(R.id.tvCollection)).getText().toString()));
        click(v.findViewById(R.id.rlCollection));
        waitFor(() -> collections.collected(me.id, 1, p.id) == null);
        click(v.findViewById(R.id.rlReport));
        // Reporting asks for confirmation in a dialog, where button1 is the positive button. The
        // stored report carries the post id as contentId.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor(() -> dyn().reports.size() == 1);
        assertEquals(p.id, dyn().reports.get(0).getIntValue("contentId"));
        click(v.findViewById(R.id.llCopyLink));
        // Copy link puts the share URL, ending in the post id, on the system clipboard.
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share-site.example/share/#/dynamic?id=" + p.id,
                clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(v.findViewById(R.id.llWx));
        // The share button starts an activity in the messaging app's package. No extra key is
        // asserted, so the check turns the whole extras bundle into a string and looks for the
        // post link.
        Intent toWeChat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertTrue(String.valueOf(toWeChat.getExtras()).contains("dynamic?id=" + p.id));

        // A new sheet is opened for the block action. Blocking stores tag 3 as true under this
        // user's id in blackTags. A pull to refresh then drops the post from the tab.
        click(openSheet().requireView().findViewById(R.id.rlTag));
        waitFor(() -> dyn().blackTags.containsKey(me.id));
        assertEquals(Boolean.TRUE, dyn().blackTags.get(me.id).get(3));
        pull(tab.requireView().findViewById(R.id.swipeRefresh));
        waitFor(() -> tab.getAdapter().getData().isEmpty());
    }

    @Test
    public void sendThePostToAFriendAsAnImMessage() {
        World.User me = student("13800000001");
        World.User author = user("13800000002", "阿明");
        World.User friend = user("13800000003", "阿友");
        follow(me, author);
        follow(me, friend);
        post(author, "一起去爬山", 1);
        main = shell();
        tab = openTab(main, 0);
        // The private chat button opens ShareActivity, which lists both followed users. The friend
        // is in the first row, as its remark name shows.
        click(openSheet().requireView().findViewById(R.id.llPrivateChat));
        ShareActivity share = next(main, ShareActivity.class);
        waitFor(() -> share.getList().size() == 2);
        assertEquals("阿友", share.getList().get(0).getRemarkName());
        // Picking a friend shows a confirm dialog that previews the post's author and content.
        click(row(share.findViewById(R.id.recyc), 0));
        ShareDialog dialog = (ShareDialog) share.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertEquals("阿明", ((TextView) dialog.requireView().findViewById(R.id.tvName)).getText().toString());
        assertEquals("一起去爬山", ((TextView) dialog.requireView().findViewById(R.id.tvContent)).getText().toString());
        click(dialog.requireView().findViewById(R.id.tvConfirm));
        // Confirming starts the chat with DATA_THREE set to 2 for a post share and DATA_TWO set to
        // the friend's id.
        Intent toChat = shadowOf(share).getNextStartedActivity();
        assertEquals(2, toChat.getIntExtra("DATA_THREE", 0));
        assertEquals(friend.id, toChat.getIntExtra("DATA_TWO", 0));

        // Building the chat from that intent sends the share as a text message whose attrs carry
        // type 2. The conversation lists the friend's id, as a string, among its members.
        NewChatActivity chat = Robolectric.buildActivity(NewChatActivity.class, toChat).setup().get();
        waitFor(() -> chat.getConversation() != null && chat.getConversation().getLastMessage() != null);
        AVIMTextMessage sent = (AVIMTextMessage) chat.getConversation().getLastMessage();
        assertEquals("动态分享", sent.getText());
        assertEquals(2, ((Number) sent.getAttrs().get("type")).intValue());
        assertTrue(chat.getConversation().getMembers().contains(String.valueOf(friend.id)));
    }

    @Test
    public void shareACardCircleOrLampOpensTheChatWithIt() {
        World.User me = student("13800000001");
        World.User friend = user("13800000003", "阿友");
        follow(me, friend);
        // The two arrays pair up by index: TYPE 1 expects share type 3, TYPE 2 expects 1, and TYPE
        // 3 expects 4. For example, the first pass opens ShareActivity with TYPE 1 and expects
        // DATA_THREE 3.
        int[] types = {1, 2, 3};
        int[] shareTypes = {3, 1, 4};
        for (int i = 0; i < types.length; i++) {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ShareActivity.class)
                    .putExtra("TYPE", types[i]);
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
            // Only the one followed friend is listed. Clicking the row starts the chat directly,
            // with no confirm dialog in between.
            waitFor(() -> share.getList().size() == 1);
            click(row(share.findViewById(R.id.recyc), 0));
            Intent toChat = started(share, NewChatActivity.class);
            assertEquals(shareTypes[i], toChat.getIntExtra("DATA_THREE", 0));
            assertEquals(friend.id, toChat.getIntExtra("DATA_TWO", 0));
        }
    }
}
