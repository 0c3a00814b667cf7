/*
 * Drives another user's home page against the stub server: homeOf opens the page for a user id,
 * more opens its more sheet, and the tests check what the sheet and the school badge do to the
 * page and to the server's world. moreSheetActsOnTheUser runs chat, card sharing, blacklisting on
 * and off, and reporting in that order on one page, so each step relies on the sheet from the step
 * before being gone. Users made by verified and user live in the shared server world.
 */
package com.bridavel.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.dialog.MoreDialog;
import com.bridavel.dialog.SchoolDialog;
import com.bridavel.ui.dynamic.ShareActivity;
import com.bridavel.ui.message.NewChatActivity;
import com.bridavel.ui.my.HomePageActivity;
import com.mylhyl.circledialog.BaseCircleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import stub.server.CircleRoutes;
import stub.server.World;
import zzw.library.constant.VariableName;

/** C14 acting on another user (MoreDialog), C15 the school badge (SchoolDialog). */
public class OtherUserTest extends CircleTest {

    /**
     * The user id travels as the "DATA" extra, and the explicit class name makes the intent
     * resolve to the page under test.
     */
    private static HomePageActivity homeOf(World.User u) {
        Intent intent = new Intent().putExtra("DATA", u.id);
        intent.setClassName("com.bridavel", HomePageActivity.class.getName());
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    private static MoreDialog more(HomePageActivity home) {
        // Waiting until no "MoreDialog" is attached keeps a sheet that is still closing from an
        // earlier tap from being returned by dialog in place of the new one.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("MoreDialog") == null);
        click(home.findViewById(R.id.ivMore));
        return dialog(home, "MoreDialog");
    }

    @Test
    public void moreSheetActsOnTheUser() {
        World.User me = verified("13800000001");
        World.User li = user("13900000002", "小李");
        World.User wang = user("13900000003", "小王");
        World.User zhang = user("13900000004", "小张");
        // Following wang and zhang gives me exactly two friends to list, while li is not followed,
        // so the sheet's friend list holds two names.
        World.setOf(server.world().following, me.id).addAll(Arrays.asList(wang.id, zhang.id));
        HomePageActivity home = homeOf(li);

        MoreDialog sheet = more(home);
        RecyclerView friends = sheet.getView().findViewById(R.id.recyc);
        waitFor(() -> shownTexts(friends).size() == 2);
        // The order is fixed as 小张 then 小王, so child 1, tapped next, is 小王, whose id the chat
        // intent must carry as "DATA_TWO".
        assertEquals(Arrays.asList("小张", "小王"), shownTexts(friends));
        click(friends.getChildAt(1));
        Intent chat = started(home);
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(wang.id, chat.getIntExtra("DATA_TWO", 0));
        assertEquals(3, chat.getIntExtra("DATA_THREE", 0));
        assertEquals(li.id, VariableName.targetUserId);
        // Taking the chat intent off the queue makes the next started call see the card intent
        // instead of this one.
        shadowOf(home).getNextStartedActivity();

        click(more(home).getView().findViewById(R.id.llMore));
        Intent card = started(home);
        assertEquals(ShareActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("TYPE", 0));

        click(more(home).getView().findViewById(R.id.rlBlacklist));
        waitFor(() -> "加入黑名单成功".equals(toast()));
        assertTrue(server.world().hasBlacked(me.id, li.id));
        // The page's isBlacked flag must flip before a new sheet is opened, or the sheet could
        // still show the add label.
        waitFor(home::isBlacked);
        sheet = more(home);
        assertEquals("移出黑名单", ((TextView) sheet.getView().findViewById(R.id.tvTag)).getText().toString());
        click(sheet.getView().findViewById(R.id.rlBlacklist));
        waitFor(() -> "移出黑名单成功".equals(toast()));
        assertFalse(server.world().hasBlacked(me.id, li.id));
        // After the second blacklist tap the sheet is still attached; dismissing it lets more's
        // wait for no "MoreDialog" end.
        sheet.dismiss();

        click(more(home).getView().findViewById(R.id.rlReport));
        BaseCircleDialog confirm = dialog(home, "CircleDialog");
        click(((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "举报成功".equals(toast()));
        CircleRoutes.Report report = circles().reports.get(0);
        // The first stored report names me as reporter, li as target and type 5.
        assertEquals(Arrays.asList(me.id, li.id, 5), Arrays.asList(report.reporterId, report.userId, report.type));
    }

    /** Find 12: the page recreated (rotation) while the more sheet shows rebuilds the sheet. */
    @Test
    public void theMoreSheetIsRebuiltWithARecreatedPage() {
        verified("13800000001");
        Intent intent = new Intent().putExtra("DATA", user("13900000002", "小李").id);
        intent.setClassName("com.bridavel", HomePageActivity.class.getName());
        // A controller is kept rather than the activity so that recreate can rebuild this same
        // page.
        org.robolectric.android.controller.ActivityController<HomePageActivity> page = Robolectric.buildActivity(HomePageActivity.class, intent).setup();
        more(page.get());
        // recreate tears down and rebuilds the activity, and the rebuilt fragment manager must
        // again hold a MoreDialog under the same tag.
        page.recreate();
        assertTrue(dialog(page.get(), "MoreDialog") instanceof MoreDialog);
    }

    @Test
    public void schoolBadgeShowsAVerifiedUsersSchool() {
        verified("13800000001");
        World.User li = user("13900000002", "小李");
        li.realName = "李四";
        // Giving li the world's second campus, with a school image set, gives the badge a school
        // to show.
        li.campus = server.world().campuses.get(1);
        li.campus.school.image = "http://127.0.0.1:1/school.png";
        server.world().verify(li.id);
        HomePageActivity home = homeOf(li);
        TextView auth = home.findViewById(R.id.tvAuth);
        waitFor(() -> "学籍已认证".equals(auth.getText().toString()));
        // A non-empty tvTree shows the profile load has finished before the badge is tapped.
        waitFor(() -> !text(home, R.id.tvTree).isEmpty());
        click(home.findViewById(R.id.llAuth));
        SchoolDialog badge = dialog(home, "SchoolDialog");
        // The real name 李四 is masked to its first character plus an asterisk, and the school name
        // comes from the campus set above.
        assertEquals(Arrays.asList("李*", "江城大学"), shownTexts(badge.getView()));
        assertEquals("http://127.0.0.1:1/school.png", badge.schoolImage);
    }
}
