/*
 * Checks launch and the main shell. Without a stored token the login activity stays open and
 * starts nothing. With a TOKEN preference it forwards to MainActivity and finishes. A logged-in
 * shell shows the clicked tab's fragment and keeps the others hidden or not yet created.
 */
package com.bridavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridavel.ui.MainActivity;
import com.bridavel.ui.login.PwLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import zzw.library.util.PreferenceUtils;

/** S1 launch and S2 the main shell. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheLoginFormWithoutAToken() {
        PwLoginActivity login = Robolectric.buildActivity(PwLoginActivity.class).setup().get();
        assertTrue(visibleText(login).contains("登录"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void launcherWithAStoredTokenOpensTheMainShell() {
        // The token is stored before the activity is built because the forward to MainActivity
        // happens during setup(), before any assertion runs.
        PreferenceUtils.putString("TOKEN", "t");
        PwLoginActivity login = Robolectric.buildActivity(PwLoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void mainShellSwitchesItsFourTabs() {
        loggedIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView circle = main.findViewById(R.id.tvCircle);
        TextView my = main.findViewById(R.id.tvMy);
        // The circle tab's colour at start serves as the selected colour, so circle is taken to be
        // the tab chosen at launch.
        int selected = circle.getCurrentTextColor();
        // Tabs and tags pair by index. The order ends on the circle tab so that the last click
        // restores the starting selection, which is checked after the loop.
        int[] tabs = {R.id.llDynamic, R.id.llMessage, R.id.llMy, R.id.llCircle};
        String[] tags = {"任务", "消息", "我的", "办公"};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], shown != null && shown.isVisible());
            for (String other : tags) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(other);
                // A tab never opened has no fragment at all, so null counts the same as hidden.
                assertTrue(other.equals(tags[i]) || f == null || f.isHidden());
            }
            // At index 2 the my tab was just clicked, so it takes the selected colour and the
            // circle tab loses it.
            if (i == 2) {
                assertEquals(selected, my.getCurrentTextColor());
                assertNotEquals(selected, circle.getCurrentTextColor());
            }
        }
        assertEquals(selected, circle.getCurrentTextColor());
    }
}
