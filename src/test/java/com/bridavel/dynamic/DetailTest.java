/*
 * Tests a post's detail screen, its comments, replies and likes against the stub server's dynamic
 * routes. feedWithAPost seeds a student who follows one author with one post and opens the
 * followed feed tab, openDetail taps that post's row to reach DynamicDetailActivity, comment puts
 * comments straight into the server's store, and send fills and submits the comment sheet attached
 * under a tag. The fields me, author, main and tab are set only by feedWithAPost, so each test
 * that reads them calls it first. Two tests bind comment adapters on bare RecyclerViews to check
 * row binding apart from the screens.
 */
package com.bridavel.dynamic;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.dynamic.DynamicDetailActivity;
import com.bridavel.ui.dynamic.DynamicTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.server.DynamicRoutes;
import stub.server.World;
import zzw.library.bean.DynamicCommentBean;

/** D7 a post and its comments, D8 commenting, D9 replying, D10 D11 likes. */
public class DetailTest extends DynamicTestBase {

    /**
     * Filled by feedWithAPost and shared by the helpers below; null before it runs.
     */
    private World.User me;
    private World.User author;
    private MainActivity main;
    private DynamicTabFragment tab;

    /** The followed feed with one post of a followed author. */
    private DynamicRoutes.Post feedWithAPost() {
        me = student("13800000001");
        author = user("13800000002", "阿明");
        follow(me, author);
        DynamicRoutes.Post p = post(author, "今天的晚霞", 1);
        main = shell();
        tab = openTab(main, 0);
        return p;
    }

    private DynamicDetailActivity openDetail() {
        // Row 0 is the feed's only post, and llParent is its tappable body.
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llParent));
        return next(main, DynamicDetailActivity.class);
    }

    private static DynamicRoutes.Comment comment(DynamicRoutes.Post p, World.User by, String text, int parentId) {
        DynamicRoutes.Comment m = new DynamicRoutes.Comment();
        m.momentId = p.id;
        m.userId = by.id;
        m.content = text;
        m.parentId = parentId;
        // parentId 0 makes a top-level comment, while a non-zero parentId files it as a reply
        // under that comment, as the tests below use it.
        return dyn().add(m);
    }

    /** Types into the comment sheet shown last with that tag and sends. */
    private static void send(FragmentActivity host, androidx.fragment.app.FragmentManager fm, String tag, String text) {
        // The sheet is looked up by tag on every call, so the instance attached now is used; when
        // no sheet has that tag, this is null and the next line fails.
        DialogFragment sheet = (DialogFragment) fm.findFragmentByTag(tag);
        ((EditText) sheet.requireView().findViewById(R.id.et)).setText(text);
        click(sheet.requireView().findViewById(R.id.ivSend));
    }

    @Test
    public void readAPostWithCommentsPagedAndAllReplies() {
        DynamicRoutes.Post p = feedWithAPost();
        World.User b = user("13800000003", "小白");
        comment(p, b, "最早的评论", 0);
        comment(p, b, "第二条评论", 0);
        DynamicRoutes.Comment top = comment(p, b, "最新的评论", 0);
        // All four replies go under the newest top comment, so its row can report four replies.
        for (int i = 1; i <= 4; i++) {
            comment(p, author, "回复" + i, top.id);
        }
        DynamicDetailActivity detail = openDetail();
        List<DynamicCommentBean> list = detail.getList();
        // The first page holds four entries: the newest top comment first, its newest reply next,
        // and the oldest top comment not yet loaded.
        waitFor(() -> list.size() == 4);
        assertEquals("阿明", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("今天的晚霞", ((TextView) detail.findViewById(R.id.tvContext)).getText().toString());
        // Seven counts the three top comments plus the four replies, and no trees because nobody
        // has liked the post.
        assertEquals("0 颗树 · 7 评论", ((TextView) detail.findViewById(R.id.tvComment)).getText().toString());
        assertEquals("最新的评论", list.get(0).commentBean.getContent());
        assertEquals("回复4", list.get(1).childCommentBean.getContent());
        RecyclerView recyc = detail.findViewById(R.id.recyc);
        TextView more = row(recyc, 3).findViewById(R.id.tvMore); // the load-more footer comes into view
        // The next page adds only the one remaining top comment, taking the size from four to
        // five.
        waitFor(() -> list.size() == 5);
        assertEquals("最早的评论", list.get(4).commentBean.getContent());
        // The link counts all four replies even though only some of them are listed.
        assertEquals("查看全部4条回复", more.getText().toString());
        click(more);
        // Expanding inserts the two replies still missing after the shown ones, newest first, so
        // the list grows from five to seven with 回复2 before 回复1.
        waitFor(() -> list.size() == 7);
        assertEquals("回复2", list.get(3).childCommentBean.getContent());
        assertEquals("回复1", list.get(4).childCommentBean.getContent());
    }

    @Test
    public void commentFromTheRowSheetTheRowFieldAndTheDetailBar() throws Exception {
        DynamicRoutes.Post p = feedWithAPost();
        View row = row(recyc(tab.requireView()), 0);
        click(row.findViewById(R.id.llComment));
        // The row's comment sheet is attached to the tab's parent fragment manager, so send must
        // search there.
        send(main, tab.getParentFragmentManager(), "DynamicCommentDialog", "好看");
        waitFor(() -> dyn().comments.size() == 1);
        toastIs("评论成功");
        // Row 0 is fetched again so the check reads the view bound to position 0 now.
        assertEquals("好看", ((TextView) row(recyc(tab.requireView()), 0).findViewById(R.id.tvCommentContent)).getText().toString());

        EditText field = row(recyc(tab.requireView()), 0).findViewById(R.id.et);
        field.setText("真好看");
        // onEditorAction with IME_ACTION_SEND submits the row's inline field the way the
        // keyboard's send key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> dyn().comments.size() == 2);
        waitFor(() -> "真好看".equals(((TextView) row(recyc(tab.requireView()), 0).findViewById(R.id.tvCommentContent)).getText().toString()));

        DynamicDetailActivity detail = openDetail();
        // Both comments made from the feed are top-level, so the detail lists two entries.
        waitFor(() -> detail.getList().size() == 2);
        click(detail.findViewById(R.id.llCommentBottom));
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DynamicCommentDialog");
        // Opened from the bottom bar, the sheet addresses the post itself, as the 的动态 label shows,
        // and not a comment.
        assertEquals("\t的动态:", ((TextView) sheet.requireView().findViewById(R.id.tvCommentType)).getText().toString());
        send(detail, detail.getSupportFragmentManager(), "DynamicCommentDialog", "第三条");
        waitFor(() -> detail.getList().size() == 3);
        assertEquals("第三条", detail.getList().get(0).commentBean.getContent());
        // commentsOf with parent 0 counts top-level comments on p, and all three comments are
        // top-level.
        assertEquals(3, dyn().commentsOf(p.id, 0).size());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Each of the three comments gives the author one inbox entry of 1.
        assertEquals(List.of(1, 1, 1), inbox(author));
    }

    @Test
    public void replyToACommentAndToAReply() throws Exception {
        DynamicRoutes.Post p = feedWithAPost();
        DynamicRoutes.Comment top = comment(p, author, "自己先评论", 0);
        DynamicDetailActivity detail = openDetail();
        waitFor(() -> detail.getList().size() == 1);
        RecyclerView recyc = detail.findViewById(R.id.recyc);
        // Recycler row 1 is the first comment, since the comment rows start one below row 0;
        // rlFirstParent answers that top comment.
        click(row(recyc, 1).findViewById(R.id.rlFirstParent));
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DynamicCommentDialog");
        assertEquals("\t的评论:", ((TextView) sheet.requireView().findViewById(R.id.tvCommentType)).getText().toString());
        assertEquals("阿明", ((TextView) sheet.requireView().findViewById(R.id.tvCommentName)).getText().toString());
        send(detail, detail.getSupportFragmentManager(), "DynamicCommentDialog", "回复阿明");
        waitFor(() -> detail.getList().size() == 2);
        assertEquals(top.id, dyn().comments.get(2).parentId);
        // A reply to a top comment is filed under it, with replyUserId left at 0.
        assertEquals(0, dyn().comments.get(2).replyUserId);

        // Row 2 is the reply just sent, and rlTwoParent answers that reply.
        click(row(recyc, 2).findViewById(R.id.rlTwoParent));
        send(detail, detail.getSupportFragmentManager(), "DynamicCommentDialog", "再回复");
        waitFor(() -> detail.getList().size() == 3);
        DynamicRoutes.Comment reply = dyn().comments.get(3);
        assertEquals(top.id, reply.parentId);
        // A reply to a reply keeps the top comment as its parent and records in replyUserId the
        // user being answered, here me.
        assertEquals(me.id, reply.replyUserId);
        TextView text = row(recyc, 2).findViewById(R.id.tvDesc);
        // The row puts @ and the answered user's shown name before the text.
        assertEquals("@用户0001: 再回复", text.getText().toString());
        // The two replies leave the author one inbox entry, of 2.
        assertEquals(List.of(2), inbox(author));
    }

    /** Find 4: a reply whose author has no avatar still shows the author's name. */
    @Test
    public void aReplyWithoutAnAvatarShowsItsAuthor() {
        DynamicRoutes.Post p = feedWithAPost();
        DynamicRoutes.Comment top = comment(p, user("13800000003", "小白"), "评论", 0);
        comment(p, author, "回复", top.id);
        DynamicDetailActivity detail = openDetail();
        waitFor(() -> detail.getList().size() == 2);
        // Row 2 is the reply, shown under its top comment in row 1.
        assertEquals("阿明", text(row(detail.findViewById(R.id.recyc), 2), R.id.tvTitle));
    }

    /** Find 5: a reply node without an avatar shows its author's name (no screen builds this node list today). */
    @Test
    public void aReplyNodeWithoutAnAvatarShowsItsAuthor() {
        zzw.library.bean.ChildCommentBean reply = new zzw.library.bean.ChildCommentBean();
        zzw.library.bean.ChildCommentBean.UserAtEntity user = reply.new UserAtEntity();
        user.setNickName("阿明");
        reply.setUser(user);
        // Returning type 1 at every position sends each node to the provider registered for that
        // type.
        com.chad.library.adapter.base.BaseNodeAdapter adapter = new com.chad.library.adapter.base.BaseNodeAdapter() {
            @Override
            protected int getItemType(List<? extends com.chad.library.adapter.base.entity.node.BaseNode> data, int position) {
                return 1;
            }
        };
        adapter.addNodeProvider(new com.bridavel.adapter.CommentTwoProvider());
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app()));
        list.setAdapter(adapter);
        adapter.setList(List.of(new zzw.library.bean.CommentTwoBean(reply)));
        // Measuring and laying out by hand at 1080×1920 makes the RecyclerView create and bind its
        // children with no window attached.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("阿明", text(list.getChildAt(0), R.id.tvTitle));
    }

    /** Find 37: tapping the avatar of a reply that carries only userInfo opens that user's page. */
    @Test
    public void aReplyWithOnlyUserInfoOpensItsAuthorsPage() {
        zzw.library.bean.ChildCommentBean reply = new zzw.library.bean.ChildCommentBean();
        reply.userInfo = new zzw.library.bean.UserEntity();
        reply.userInfo.setId(7);
        reply.userInfo.setNickName("阿明");
        // A plain Activity hosts the list so that the page started by the avatar tap can be read
        // from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(new com.bridavel.adapter.CommentAdapter(new java.util.ArrayList<>(List.of(new DynamicCommentBean(reply, 2)))));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.getChildAt(0).findViewById(R.id.ivTouxiang));
        // The started intent carries userInfo's id, 7, as "DATA".
        assertEquals(7, shadowOf(host).getNextStartedActivity().getIntExtra("DATA", 0));
    }

    @Test
    public void likeAPostAtALevelChangeItCancelItAndFromTheDetail() throws Exception {
        DynamicRoutes.Post p = feedWithAPost();
        View row = row(recyc(tab.requireView()), 0);
        // ivLikeTwo likes at level 2, so p.likes maps me to 2 and the author's trees rise to 2.
        click(row.findViewById(R.id.ivLikeTwo));
        waitFor(() -> Integer.valueOf(2).equals(p.likes.get(me.id)));
        waitFor(() -> tab.getAdapter().getData().get(0).likeLevel == 2);
        assertEquals(2, author.trees);
        // Picking a higher level changes the like in place, so trees become 3, not 2 + 3.
        click(row.findViewById(R.id.ivLikeThree));
        waitFor(() -> tab.getAdapter().getData().get(0).likeLevel == 3);
        assertEquals(3, author.trees);
        // Tapping the current level again cancels the like, which empties p.likes and drops trees
        // to 0.
        click(row.findViewById(R.id.ivLikeThree));
        waitFor(() -> p.likes.isEmpty());
        waitFor(() -> tab.getAdapter().getData().get(0).likeLevel == 0);
        assertEquals(0, author.trees);

        DynamicDetailActivity detail = openDetail();
        waitFor(() -> "阿明".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()));
        click(detail.findViewById(R.id.ivLikeOne));
        waitFor(() -> detail.getDynamicBean().likeLevel == 1);
        assertEquals(1, author.trees);
        // Four like taps (level 2, change to 3, cancel, level 1 from the detail) leave the author
        // two inbox entries of 5.
        assertEquals(List.of(5, 5), inbox(author));
    }

    @Test
    public void likeAndUnlikeCommentsOnTheRowAndInTheDetail() throws Exception {
        DynamicRoutes.Post p = feedWithAPost();
        DynamicRoutes.Comment top = comment(p, author, "先评", 0);
        DynamicRoutes.Comment reply = comment(p, author, "再回", top.id);
        // The comments were stored after the feed loaded, so a pull to refresh is what puts
        // commentVO on the row.
        pull(tab.requireView().findViewById(R.id.swipeRefresh));
        waitFor(() -> tab.getAdapter().getData().get(0).commentVO.size() == 1);
        // The row's ivTree likes the comment the row shows, which is the top comment.
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.ivTree));
        waitFor(() -> top.likedBy.contains(me.id));

        DynamicDetailActivity detail = openDetail();
        waitFor(() -> detail.getList().size() == 2);
        // The like made on the row is already there when the detail loads its list.
        assertTrue(detail.getList().get(0).commentBean.liked);
        RecyclerView recyc = detail.findViewById(R.id.recyc);
        // Row 1 is the top comment, and tapping its ivTree again unlikes it.
        click(row(recyc, 1).findViewById(R.id.ivTree));
        waitFor(() -> top.likedBy.isEmpty());
        click(row(recyc, 2).findViewById(R.id.ivTree));
        waitFor(() -> reply.likedBy.contains(me.id));
        waitFor(() -> detail.getList().get(1).childCommentBean.liked);
        // Three taps (like, unlike, like the reply) leave the author two inbox entries of 3.
        assertEquals(List.of(3, 3), inbox(author));
    }

    @Test
    public void aLikeTheServerRefusesIsToastedAndChangesNothing() {
        DynamicRoutes.Post p = feedWithAPost();
        // Taking the post out of the store after the feed has shown it makes the server refuse the
        // like.
        dyn().posts.remove(p.id);
        View row = row(recyc(tab.requireView()), 0);
        click(row.findViewById(R.id.ivLikeOne));
        toastIs("动态不存在或已删除");
        // A refused like leaves the row's likeLevel at 0.
        assertEquals(0, tab.getAdapter().getData().get(0).likeLevel);
    }
    /** The detail's comment sheet, shown when the screen is made again (rotation), closes. */
    @Test
    public void theDetailCommentSheetClosesWhenTheScreenIsMadeAgain() {
        feedWithAPost();
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llParent));
        // started returns the intent the feed launched, and a controller built from it gives a
        // detail page that can be recreated.
        ActivityController<DynamicDetailActivity> c = Robolectric.buildActivity(DynamicDetailActivity.class,
                started(main, DynamicDetailActivity.class)).setup();
        click(c.get().findViewById(R.id.llCommentBottom));
        // The screen is rebuilt while the comment sheet is showing.
        c.recreate();
        waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("DynamicCommentDialog") == null);
        // Pending requests finish before destroy, so none of them complete on a destroyed screen.
        awaitRequests();
        c.destroy();
    }

    /** A comment whose sheet was closed before the reply still shows on the row. */
    @Test
    public void aCommentWhoseSheetClosedBeforeTheReplyShowsOnTheRow() {
        feedWithAPost();
        click(row(recyc(tab.requireView()), 0).findViewById(R.id.llComment));
        DialogFragment sheet = (DialogFragment) tab.getParentFragmentManager().findFragmentByTag("DynamicCommentDialog");
        ((EditText) sheet.requireView().findViewById(R.id.et)).setText("好看");
        // performClick sends at once, so the sheet can be dismissed before the comment's reply
        // comes back.
        sheet.requireView().findViewById(R.id.ivSend).performClick();
        sheet.dismiss();
        // Running the pending transactions makes the dismissal take effect now, so the sheet is
        // gone when the reply is handled.
        tab.getParentFragmentManager().executePendingTransactions();
        toastIs("评论成功");
        assertEquals("好看", ((TextView) row(recyc(tab.requireView()), 0).findViewById(R.id.tvCommentContent)).getText().toString());
    }
}
