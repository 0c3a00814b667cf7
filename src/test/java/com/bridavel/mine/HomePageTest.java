/*
 * Drives another user's home page against the stub server and the logged-in user's own page. The
 * first test seeds the World with a user, a follow, a circle and posts before any screen is built,
 * so the first load already sees them. It then reaches HomePageActivity through the My tab's fans
 * list and checks both what the page shows and what its taps write back to the server. The second
 * test opens the own page directly by intent and checks what is hidden there.
 */
package com.bridavel.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.dialog.MoreDialog;
import com.bridavel.dialog.SchoolDialog;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.bridavel.ui.my.MyFragment;
import com.bridavel.ui.my.MyTabFragment;
import com.bridavel.ui.my.UserListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stub.server.World;

/** M8 another user's home page. */
public class HomePageTest extends MineTest {

    /** Opened from my fans: info, follow and unfollow, chat, school badge, more menu, lists. */
    @Test
    public void anotherUsersPage() {
        World.User me = loggedIn("13800000301");
        World.User li = user("13900000302", "小李");
        li.signature = "爱读书";
        li.gender = 0;
        li.realName = "李四";
        // Index 1 of the world's campuses is the school the school dialog is expected to show as
        // 江城大学.
        li.campus = server.world().campuses.get(1);
        server.world().verify(li.id);
        // 小李 follows me, which makes 小李 my only fan, reachable from tvfan, and gives 小李 a
        // following count of 1.
        World.setOf(server.world().following, li.id).add(me.id);
        circles().add(li, 1, "跑团", 1);
        post(li, "公开动态", 1);
        // A private post of 小李's, which must not appear in the posts another user sees on this
        // page.
        post(li, "私密动态", 1).isPublic = false;

        MyFragment my = myTab();
        click(my.requireView().findViewById(R.id.tvfan));
        UserListActivity fans = next(my.requireActivity(), UserListActivity.class);
        RecyclerView rows = fans.findViewById(R.id.recyc);
        // The fan list loads asynchronously; the row is tapped only once it holds exactly 小李.
        waitFor(() -> column(rows, R.id.tvNickName).equals(Arrays.asList("小李")));
        click(rows.getChildAt(0));
        HomePageActivity home = next(fans, HomePageActivity.class);
        waitFor(() -> home.getUserInfoBean() != null);
        assertEquals("关注", text(home, R.id.tvFollowStr));
        assertEquals("小李", text(home, R.id.tvUsername));
        assertEquals("爱读书", text(home, R.id.tvSign));
        assertEquals("1", text(home, R.id.tvFollowNum));
        assertEquals("0", text(home, R.id.tvfan));
        assertEquals("学籍已认证", text(home, R.id.tvAuth));
        // Opening someone else's page records the visit on the server, in the visit set kept for
        // the page's owner.
        waitFor(() -> World.setOf(mine().visits, li.id).contains(me.id));

        // Each tap waits for the label to flip before the next one, so the second tap acts on the
        // followed state and unfollows.
        click(home.findViewById(R.id.llFollow));
        waitFor(() -> "取消关注".equals(text(home, R.id.tvFollowStr)));
        assertEquals("关注成功", toast());
        assertTrue(server.world().follows(me.id, li.id));
        click(home.findViewById(R.id.llFollow));
        waitFor(() -> "关注".equals(text(home, R.id.tvFollowStr)));
        assertEquals("取消关注成功", toast());
        assertFalse(server.world().follows(me.id, li.id));

        click(home.findViewById(R.id.llPrivateChat));
        Intent chat = started(home, NewChatActivity.class);
        assertEquals(li.id, chat.getIntExtra("DATA_TWO", 0));
        assertEquals("小李", chat.getStringExtra("TITLE"));

        click(home.findViewById(R.id.llAuth));
        SchoolDialog school = (SchoolDialog) home.getSupportFragmentManager().findFragmentByTag("SchoolDialog");
        assertNotNull(school);
        // The dialog masks the real name 李四 to its first character followed by *.
        assertEquals("李*", school.name);
        assertEquals("江城大学", school.school);
        click(home.findViewById(R.id.ivMore));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("MoreDialog"));
        ((MoreDialog) home.getSupportFragmentManager().findFragmentByTag("MoreDialog")).dismiss();

        // Another user's page with default privacy has three page tabs; the collections tab is
        // dropped when its owner hides collections.
        waitFor(() -> home.getFrags().size() == 3);
        assertEquals(Arrays.asList("TA的发布", "TA的收藏", "TA种的树"), home.getFragTag());
        // The first page opens on its 圈子 tag, so 小李's circle shows before switching to 动态, where
        // only the public post remains.
        MyTabFragment posts = page(home.getFrags(), 0);
        assertEquals(Arrays.asList("跑团"), MyTabTest.shownList(posts, R.id.tvTitle));
        MyTabTest.switchTo(posts, 1);
        assertEquals(Arrays.asList("公开动态"), MyTabTest.shownList(posts, R.id.tvContent));
    }

    /** On my own page there is no follow or chat, and my visit is not recorded. */
    @Test
    public void ownPage() {
        // No other user exists here; the page is opened directly with my own id as DATA.
        World.User me = loggedIn("13800000303");
        Intent intent = new Intent().putExtra("DATA", me.id);
        intent.setClassName("com.bridavel", HomePageActivity.class.getName());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        waitFor(() -> home.getFrags().size() == 3 && home.getUserInfoBean() != null);
        // On one's own page both the follow button and the chat button are GONE.
        assertEquals(View.GONE, home.findViewById(R.id.llFollow).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llPrivateChat).getVisibility());
        assertEquals("未认证用户", text(home, R.id.tvAuth));
        // Viewing one's own page records no visit, so my visit set stays empty.
        assertTrue(World.setOf(mine().visits, me.id).isEmpty());
    }
}
