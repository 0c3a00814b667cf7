/*
 * Drives the password and SMS-code login screens, the links between them and the register screen,
 * and the two policy web pages, all against the stub server. Each test opens an activity directly
 * or from the intent the previous screen started, fills in fields and ticks the agreement box. It
 * then checks toasts, whether the screen finishes, what the server's world holds and what was
 * saved through PreferenceUtils. Countdown timing is driven by idling Robolectric's main looper
 * for set durations.
 */
package com.bridavel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bridavel.R;
import com.bridavel.ui.MainActivity;
import com.bridavel.ui.login.CodeLoginActivity;
import com.bridavel.ui.login.PwLoginActivity;
import com.bridavel.ui.login.RegisterActivity;
import com.bridavel.ui.login.WebActivity;

import org.junit.Test;

import java.time.Duration;

import stub.server.World;
import zzw.library.util.PreferenceUtils;

/** A1 password login, A2 SMS-code login, A3 switching screens, A4 the policy pages. */
public class LoginTest extends AccountTest {

    @Test
    public void logInWithPhoneAndPassword() {
        World.User user = user("13800000001", "小林");
        PwLoginActivity login = open(PwLoginActivity.class);
        type(login, R.id.etPhone, "13800000001");
        // The password matches the one user() gives the account, the same value RegisterTest finds
        // on a logged-in user.
        type(login, R.id.etPw, "secret1");
        ((CheckBox) login.findViewById(R.id.cbAgree2)).setChecked(true);
        click(login, R.id.tvLogin);
        // The screen finishing shows the login response came back; only then are the started
        // screen, the toast and the saved fields read.
        waitFor(login::isFinishing);
        started(login, MainActivity.class);
        assertEquals("登录成功", toast());
        // The saved token must map to this user on the server, which ties the stored session to
        // the account.
        assertEquals(user, server.world().userByToken(PreferenceUtils.getString("TOKEN")));
        assertEquals(String.valueOf(user.id), PreferenceUtils.getString("userId"));
        assertEquals("小林", PreferenceUtils.getString("nickName"));
        // An empty avatar is expected, since nothing set one for this user.
        assertEquals("", PreferenceUtils.getString("avatar"));
    }

    @Test
    public void passwordLoginChecksAgreementFieldsAndPassword() {
        user("13800000001", "小林");
        PwLoginActivity login = open(PwLoginActivity.class);
        // The checks run in a fixed order: agreement, then phone, then password. Each toast only
        // appears once the earlier requirement is met.
        clickToast(login, R.id.tvLogin, "请先阅读并同意《隐私政策》和《用户协议》");
        ((CheckBox) login.findViewById(R.id.cbAgree2)).setChecked(true);
        clickToast(login, R.id.tvLogin, "请输入手机号");
        type(login, R.id.etPhone, "13800000001");
        clickToast(login, R.id.tvLogin, "请输入密码");
        type(login, R.id.etPw, "wrong");
        click(login, R.id.tvLogin);
        // A wrong password is only caught by the server, so this toast arrives later and has to be
        // awaited, unlike the local checks above.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // A failed login leaves the saved token empty.
        assertEquals("", PreferenceUtils.getString("TOKEN"));
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        // The account is created with a null password, so it has to log in with the SMS code.
        World.User user = server.world().newUser("13800000002", null, "小周");
        PwLoginActivity pw = open(PwLoginActivity.class);
        click(pw, R.id.tvCodeLogin);
        // The code screen is built from the intent the password screen started, and open asserts
        // that intent targets this class.
        CodeLoginActivity login = open(CodeLoginActivity.class, started(pw, CodeLoginActivity.class));
        String code = getCode(login, "13800000002");
        // During the countdown the button is not clickable. One second of main-looper idle moves
        // the label from 60s to 59s.
        assertFalse(login.findViewById(R.id.tvGetCode).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(login, R.id.tvGetCode));
        // On this screen etPw holds the SMS code.
        type(login, R.id.etPw, code);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        started(login, MainActivity.class);
        assertEquals(user, server.world().userByToken(PreferenceUtils.getString("TOKEN")));
        assertEquals(String.valueOf(user.id), PreferenceUtils.getString("userId"));
        // The flag records a code login; false is only the default for a missing key.
        assertTrue(PreferenceUtils.getBoolean("isLoginUsePhoneCode", false));
    }

    @Test
    public void codeLoginChecksFieldsCodeAndCountsDownAgain() {
        server.world().newUser("13800000002", null, "小周");
        CodeLoginActivity login = open(CodeLoginActivity.class);
        // Before a code is sent, the phone is checked. On login, the agreement is checked before
        // the phone.
        clickToast(login, R.id.tvGetCode, "请输入手机号");
        clickToast(login, R.id.tvLogin, "请先阅读并同意《隐私政策》和《用户协议》");
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        clickToast(login, R.id.tvLogin, "请输入手机号");
        getCode(login, "13800000002");
        clickToast(login, R.id.tvLogin, "请输入密码");
        type(login, R.id.etPw, "000000");
        click(login, R.id.tvLogin);
        // 000000 is not the code the server issued, so the server rejects it and the screen stays
        // open.
        waitFor(() -> "验证码错误或已失效".equals(toast()));
        assertFalse(login.isFinishing());
        // The countdown ends, and a second code counts from 60 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 seconds covers the 60-second countdown plus one tick, after which the label resets
        // and the button is clickable again.
        assertEquals("获取验证码", text(login, R.id.tvGetCode));
        assertTrue(login.findViewById(R.id.tvGetCode).isClickable());
        click(login, R.id.tvGetCode);
        // The new countdown only starts after the server answers, so the test waits until the
        // label ends in s.
        waitFor(() -> text(login, R.id.tvGetCode).endsWith("s"));
        assertEquals("60s", text(login, R.id.tvGetCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(login, R.id.tvGetCode));
        // A bad number: the server's message, and the button is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Seven digits get past the empty check, so the rejection awaited below comes from the
        // request.
        type(login, R.id.etPhone, "1380000");
        click(login, R.id.tvGetCode);
        waitFor(() -> "请输入正确的手机号".equals(toast()));
        assertTrue(login.findViewById(R.id.tvGetCode).isClickable());
    }

    @Test
    public void switchBetweenTheLoginScreensAndToRegister() {
        PwLoginActivity pw = open(PwLoginActivity.class);
        click(pw, R.id.tvRegister);
        // Opening register keeps the password screen alive, while switching to code login below
        // finishes it.
        assertFalse(pw.isFinishing());
        RegisterActivity register = open(RegisterActivity.class, started(pw, RegisterActivity.class));
        click(register, R.id.tvPwLogin);
        started(register, PwLoginActivity.class);
        click(register, R.id.rlExit);
        assertTrue(register.isFinishing());

        click(pw, R.id.tvCodeLogin);
        assertTrue(pw.isFinishing());
        CodeLoginActivity code = open(CodeLoginActivity.class, started(pw, CodeLoginActivity.class));
        click(code, R.id.tvRegister);
        started(code, RegisterActivity.class);
        assertFalse(code.isFinishing());
        click(code, R.id.tvPwLogin);
        assertTrue(code.isFinishing());
        PwLoginActivity back = open(PwLoginActivity.class, started(code, PwLoginActivity.class));
        assertTrue(visibleText(back).contains("登录"));
    }

    @Test
    public void readThePrivacyPolicyAndTheUserAgreement() {
        PwLoginActivity login = open(PwLoginActivity.class);
        int[] links = {R.id.tvProtocol, R.id.tvProtocol2};
        String[] titles = {"《隐私政策条款》", "《用户使用协议》"};
        String[] pages = {"protect.html", "service.html"};
        // The arrays are read in step: link i must open a WebActivity whose text shows titles[i]
        // and whose WebView loaded the DATA extra, ending in pages[i], with JavaScript on.
        for (int i = 0; i < links.length; i++) {
            click(login, links[i]);
            Intent intent = started(login, WebActivity.class);
            WebActivity web = open(WebActivity.class, intent);
            assertTrue(visibleText(web).contains(titles[i]));
            String url = shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl();
            assertEquals(intent.getStringExtra("DATA"), url);
            assertTrue(url, url.endsWith(pages[i]));
            assertTrue(((WebView) web.findViewById(R.id.wv)).getSettings().getJavaScriptEnabled());
        }
        // Nothing else was started, so each link produced exactly one intent.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
