/*
 * Runs registration, password change and password reset. Each passes through RegisterActivity for
 * the phone and SMS code and then SettingPwActivity for the password. codeStep chains these
 * screens from whichever one holds the link and returns the password screen. Tests then set or
 * skip a password and check the server's user record, PreferenceUtils and toasts. A bad code only
 * shows up at the password step, because the code is checked with the final request.
 */
package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bridavel.R;
import com.bridavel.ui.login.PersonInfoActivity;
import com.bridavel.ui.login.PwLoginActivity;
import com.bridavel.ui.login.RegisterActivity;
import com.bridavel.ui.login.SettingPwActivity;
import com.bridavel.ui.my.AccountActivity;

import org.junit.Test;

import stub.server.World;
import zzw.library.util.PreferenceUtils;

/** A5 register with a password, A6 without, A9 change password, A10 forgot password. */
public class RegisterTest extends AccountTest {

    /** From the screen holding the link: RegisterActivity, phone and code, on to SettingPwActivity. */
    private static SettingPwActivity codeStep(Activity from, int link, String phone) {
        click(from, link);
        // open asserts that each started intent targets the expected class, so a wrong link fails
        // here.
        RegisterActivity register = open(RegisterActivity.class, started(from, RegisterActivity.class));
        // On this screen etPw takes the SMS code.
        type(register, R.id.etPw, getCode(register, phone));
        click(register, R.id.tvConfirm);
        return open(SettingPwActivity.class, started(register, SettingPwActivity.class));
    }

    @Test
    public void registerWithPasswordThenProfile() {
        SettingPwActivity setPw = codeStep(open(PwLoginActivity.class), R.id.tvRegister, "13800000003");
        type(setPw, R.id.etPw, "secret12");
        click(setPw, R.id.tvConfirm);
        // A non-empty token shows registration finished and logged the user in.
        waitFor(() -> !PreferenceUtils.getString("TOKEN").isEmpty());
        started(setPw, PersonInfoActivity.class);
        World.User user = server.world().userByName("13800000003");
        assertEquals("secret12", user.password);
        // A default nickname is assigned, since none was given.
        assertEquals("半亩用户138", user.nickName);
        assertEquals(user, server.world().userByToken(PreferenceUtils.getString("TOKEN")));
        assertEquals(String.valueOf(user.id), PreferenceUtils.getString("userId"));
    }

    @Test
    public void registerWithoutPassword() {
        SettingPwActivity setPw = codeStep(open(PwLoginActivity.class), R.id.tvRegister, "13800000004");
        // tvNoset skips the password, and the account is created with a null one.
        click(setPw, R.id.tvNoset);
        waitFor(() -> !PreferenceUtils.getString("TOKEN").isEmpty());
        started(setPw, PersonInfoActivity.class);
        World.User user = server.world().userByName("13800000004");
        assertNull(user.password);
        assertEquals(String.valueOf(user.id), PreferenceUtils.getString("userId"));
        assertEquals("半亩用户138", PreferenceUtils.getString("nickName"));
        assertEquals("", PreferenceUtils.getString("avatar"));
    }

    @Test
    public void registerChecksPhoneCodeAndPassword() {
        user("13800000005", "已注册");
        RegisterActivity register = open(RegisterActivity.class);
        // The checks run phone present, code present, then phone length, so the seven-digit phone
        // only fails once a code is typed.
        clickToast(register, R.id.tvConfirm, "请输入手机号");
        type(register, R.id.etPhone, "1380000");
        clickToast(register, R.id.tvConfirm, "请输入验证码");
        type(register, R.id.etPw, "123456");
        clickToast(register, R.id.tvConfirm, "请输入11位手机号");

        // The code is checked by the server only when registering.
        type(register, R.id.etPhone, "13800000006");
        // No code was ever requested for this number, yet the screen moves on to the password
        // step.
        click(register, R.id.tvConfirm);
        SettingPwActivity setPw = open(SettingPwActivity.class, started(register, SettingPwActivity.class));
        clickToast(setPw, R.id.tvConfirm, "输入密码");
        // Both 5 and 21 characters are refused, so the accepted length is 6 to 20.
        type(setPw, R.id.etPw, "12345");
        clickToast(setPw, R.id.tvConfirm, "密码需在6到20位之间");
        type(setPw, R.id.etPw, "123456789012345678901");
        clickToast(setPw, R.id.tvConfirm, "密码需在6到20位之间");
        type(setPw, R.id.etPw, "secret12");
        click(setPw, R.id.tvConfirm);
        waitFor(setPw::isFinishing);
        // The server rejects the code and the screen finishes with its message, so no account is
        // created.
        assertEquals("验证码错误或已失效", toast());
        assertNull(server.world().userByName("13800000006"));
        // A number that already has an account.
        SettingPwActivity taken = codeStep(open(PwLoginActivity.class), R.id.tvRegister, "13800000005");
        click(taken, R.id.tvNoset);
        waitFor(taken::isFinishing);
        // The taken number is refused at the last step, and no token is saved.
        assertEquals("该手机号已注册", toast());
        assertEquals("", PreferenceUtils.getString("TOKEN"));
    }

    @Test
    public void changePasswordFromTheAccountScreen() {
        World.User user = loggedIn("13800000007");
        AccountActivity account = open(AccountActivity.class);
        SettingPwActivity setPw = codeStep(account, R.id.itemPw, "13800000007");
        // Reached from the account screen, the password screen shows a change-password title and
        // hides the skip option.
        assertEquals("修改密码", text(setPw, R.id.tvTitle));
        assertEquals(View.INVISIBLE, setPw.findViewById(R.id.tvNoset).getVisibility());
        type(setPw, R.id.etPw, "newpass1");
        click(setPw, R.id.tvConfirm);
        waitFor(setPw::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals("newpass1", user.password);
    }

    @Test
    public void changePasswordRefusesAWrongCode() {
        World.User user = loggedIn("13800000007");
        AccountActivity account = open(AccountActivity.class);
        click(account, R.id.itemPw);
        RegisterActivity register = open(RegisterActivity.class, started(account, RegisterActivity.class));
        assertEquals("修改密码", text(register, R.id.tvTitle));
        assertEquals(View.INVISIBLE, register.findViewById(R.id.tvPwLogin).getVisibility());
        getCode(register, "13800000007");
        // The real code is issued but 000000 is typed instead.
        type(register, R.id.etPw, "000000");
        click(register, R.id.tvConfirm);
        SettingPwActivity setPw = open(SettingPwActivity.class, started(register, SettingPwActivity.class));
        type(setPw, R.id.etPw, "newpass1");
        click(setPw, R.id.tvConfirm);
        // Here the failure shows as an HTTP 400 toast and the screen stays open, unlike
        // registration, which finishes.
        waitFor(() -> toast() != null && toast().startsWith("HTTP 400"));
        assertFalse(setPw.isFinishing());
        // The password stays the one the account was created with.
        assertEquals("secret1", user.password);
    }

    @Test
    public void forgotPasswordResetsItByCode() {
        // No one is logged in, and the account has a password to reset.
        World.User user = server.world().newUser("13800000008", "forgotten", "小吴");
        PwLoginActivity login = open(PwLoginActivity.class);
        SettingPwActivity setPw = codeStep(login, R.id.tvForgetPw, "13800000008");
        type(setPw, R.id.etPw, "remember1");
        click(setPw, R.id.tvConfirm);
        waitFor(setPw::isFinishing);
        assertEquals("设置成功", toast());
        assertEquals("remember1", user.password);
        // A reset does not log in, so no token is saved.
        assertTrue(PreferenceUtils.getString("TOKEN").isEmpty());
    }
}
