package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import com.bridavel.AppTest;
import com.bridavel.R;

import org.robolectric.Robolectric;


/** Steps the account screens share: started intents, typing, toasts, SMS codes, picked images. */
abstract class AccountTest extends AppTest {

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
}
