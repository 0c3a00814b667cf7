package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.bridavel.AppTest;
import com.bridavel.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** Steps the account screens share: started intents, typing, toasts, SMS codes, picked images. */
abstract class AccountTest extends AppTest {

    /** A 1x1 PNG: the picked image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Taps the toast-checked button and asserts the toast it shows. */
    static void clickToast(Activity a, int id, String expected) {
        click(a, id);
        assertEquals(expected, toast());
    }

    /** Types the phone into etPhone, taps tvGetCode, waits for the countdown, returns the SMS code. */
    static String getCode(Activity a, String phone) {
        type(a, R.id.etPhone, phone);
        click(a, R.id.tvGetCode);
        waitFor(() -> "验证码发送成功".equals(toast()));
        assertEquals("60s", text(a, R.id.tvGetCode));
        String code = server.lastCode(phone);
        assertNotNull(code);
        return code;
    }

    /**
     * Taps the view that opens PictureSelector and answers it as the picker does: RESULT_OK with a
     * LocalMedia for a real small file.
     */
    static void pickImage(Activity a, int id) throws Exception {
        // The picker ignores a tap within 800 ms of its last one, by a static clock that spans tests.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(a, id);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }
}
