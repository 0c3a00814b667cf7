/*
 * Tests of the dialog on PrivacyActivity that sets who may send the user private messages, reached
 * from SettingActivity. The dialog helper opens it and waits for three option rows. The marked
 * helper returns the row whose check image is visible. The test checks that cancelling keeps the
 * saved value 0 and that showing the same dialog again still lists three options. It also checks
 * that picking row 1 changes the label, the stub server's openChat and the marked row.
 */
package com.bridavel.chatsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridavel.R;
import com.bridavel.dialog.ChatTypeDialog;
import com.bridavel.ui.my.PrivacyActivity;
import com.bridavel.ui.my.SettingActivity;
import com.bridavel.view.ItemLayout;

import org.junit.Test;

import stub.server.MineRoutes;

/** P16 who may send me private messages: PrivacyActivity's ChatTypeDialog. */
public class ChatTypeTest extends ChatSettingsTest {

    /**
     * The dialog is looked up by the fragment tag "ChatTypeDialog" after the tap.
     */
    private ChatTypeDialog dialog(PrivacyActivity privacy) {
        click(privacy.findViewById(R.id.itemChatType));
        ChatTypeDialog d = (ChatTypeDialog) privacy.getSupportFragmentManager().findFragmentByTag("ChatTypeDialog");
        RecyclerView options = d.requireView().findViewById(R.id.recyc);
        // marked reads children 0 to 2, so all three rows must be laid out first.
        waitFor(() -> options.getChildCount() == 3);
        return d;
    }

    /** The option the dialog marks as chosen. */
    private static int marked(ChatTypeDialog d) {
        // Returns the index of the first row showing its check image, or -1 when none does.
        RecyclerView options = d.requireView().findViewById(R.id.recyc);
        for (int i = 0; i < 3; i++) {
            if (options.getChildAt(i).findViewById(R.id.img).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chooseWhoMayMessageMe() {
        SettingActivity setting = start(new Intent(app(), SettingActivity.class));
        // itemPrivacy is tapped only once the user settings have loaded.
        waitFor(() -> setting.getUserSettingBean() != null);
        click(setting.findViewById(R.id.itemPrivacy));
        PrivacyActivity privacy = next(setting, PrivacyActivity.class);
        ItemLayout item = privacy.findViewById(R.id.itemChatType);
        // "任何人" is the label for the saved openChat value 0.
        assertEquals("任何人", item.getContent());

        // Cancel keeps the choice.
        ChatTypeDialog d = dialog(privacy);
        assertEquals(0, marked(d));
        click(d.requireView().findViewById(R.id.tvCancel));
        assertFalse(d.isAdded());
        // saved is read once here. The later waitFor rechecks this same object's openChat field.
        MineRoutes.Setting saved = server.area(MineRoutes.class).setting(me.id);
        assertEquals(0, saved.openChat);
        // The same dialog shown a second time lists its three options once.
        ChatTypeDialog again = d;
        // The same instance is shown again. A count of 3 shows the options were not appended a
        // second time.
        again.show(privacy.getSupportFragmentManager(), "ChatTypeDialog");
        waitFor(() -> again.getView() != null);
        assertEquals(3, ((RecyclerView) again.requireView().findViewById(R.id.recyc)).getAdapter().getItemCount());
        click(again.requireView().findViewById(R.id.tvCancel));

        d = dialog(privacy);
        // Row 1 is "好友 (互相关注)". Tapping it updates the label at once and the server afterwards.
        click(((RecyclerView) d.requireView().findViewById(R.id.recyc)).getChildAt(1));
        assertEquals("好友 (互相关注)", item.getContent());
        waitFor(() -> saved.openChat == 1);
        // The reopened dialog marks the newly saved choice.
        assertEquals(1, marked(dialog(privacy)));
    }
}
