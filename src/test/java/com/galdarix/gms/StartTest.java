/*
 * Drives the first-run, account, push and main-tab screens under Robolectric against a stub
 * server. Small helpers do the repeated steps: type fills a field, startedIntent finds which
 * activity a screen started, login submits credentials with the agreement ticked, and smsCode
 * sends and reads back a verification code. Tests check what the user sees, such as toasts,
 * dialogs, started activities and tab contents, and what the stub server stored. Some tests
 * replace a server route to force a failure. ShopTest reuses startedIntent.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.gms.fragment.Fragment4;
import com.google.gson.JsonObject;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/** Jobs 1-8: the guide, sign-in, register, lost password, push, the tab host, home and logout. */
public class StartTest extends ServerTest {

    /**
     * The cast is unchecked, so the id must name an EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The intent by which the activity started c, or null; takes the started intents (a permission request has none). */
    static Intent startedIntent(Activity a, Class<?> c) {
        // Each getNextStartedActivity call removes that intent from the shadow's queue. The loop
        // therefore consumes every intent up to the match: a miss empties the whole queue, and
        // asking again for an activity already found returns null.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as a permission request, are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /**
     * startedIntent drains the queue, so this is meant to be called once per expected start.
     * Inside await it is polled until a match turns up.
     */
    static boolean started(Activity a, Class<?> c) {
        return startedIntent(a, c) != null;
    }

    @Test
    public void guideShowsOnFirstStartOnly() {
        // On a first start the guide shows three pages and does not go to login. Only the button
        // on the last page does.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(started(welcome, LoginActivity.class));
        assertEquals(3, welcome.viewPage.getAdapter().getCount());
        View last = welcome.views.get(2);
        click(last.findViewById(R.id.button1));
        assertTrue(started(welcome, LoginActivity.class));

        // A second WelcomeActivity goes straight to login and finishes. The first-run flag written
        // by the first one therefore persists across both builds within the test.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(started(again, LoginActivity.class));
        assertTrue(again.isFinishing());
    }

    static LoginActivity login(String phone, String pwd) {
        // image_check ticks the agreement, which login needs before it sends anything (see
        // loginNeedsTheAgreementTicked).
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone, phone);
        type(a, R.id.login_pwd, pwd);
        click(a.findViewById(R.id.image_check));
        click(a.findViewById(R.id.btn_login));
        return a;
    }

    @Test
    public void loginOpensMainAndKeepsTheUser() throws Exception {
        LoginActivity probe = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A dialog is already showing when login opens. text_2 opens the agreement page, which
        // must carry the privacy-policy title and a non-empty text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(probe.findViewById(R.id.text_2));
        AgreementActivity privacy = Robolectric.buildActivity(AgreementActivity.class, startedIntent(probe, AgreementActivity.class)).setup().get();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) privacy.findViewById(R.id.text)).getText().length() > 0);

        final LoginActivity a = login("13800000001", "123456");
        await(() -> started(a, MainActivity.class));
        // A successful login keeps user id u1 and a cookie starting with CASTGC=, while the stored
        // password stays empty.
        assertEquals("u1", PreferenceUtils.getString(a, Const.LOGIN_USER_ID, ""));
        assertTrue(PreferenceUtils.getString(a, Const.HTTP_COOKIE, "").startsWith("CASTGC="));
        assertEquals("", PreferenceUtils.getString(a, Const.LOGIN_PSW, ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final LoginActivity a = login("13800000001", "wrong");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(a, MainActivity.class));
    }

    @Test
    public void aFailedOrIncompleteNetworkBindingIsShown() throws Exception {
        // The replaced route makes the network lookup fail with a message that login shows as a
        // toast. The second route answers an empty object, which login cannot parse, so both
        // attempts stay on the login screen.
        server.route(Const.HTTP_BAS_NET_WORK, req -> StubServer.fail("网点查询失败"));
        final LoginActivity a = login("13800000001", "123456");
        await(() -> "网点查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(a, MainActivity.class));

        server.route(Const.HTTP_BAS_NET_WORK, req -> StubServer.ok(new JsonObject()));
        final LoginActivity b = login("13800000001", "123456");
        await(() -> "登录失败,数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(b, MainActivity.class));
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        // Without the tick, the login is refused locally and the toast is shown at once, with no
        // await.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a.findViewById(R.id.btn_login));
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
    }

    /** Sends the SMS code from a screen and returns the code the server sent. */
    String smsCode(Activity a, String phone) throws Exception {
        // The click sends the code. The test waits until the stub has recorded a code for this
        // phone and then returns it, so that callers type it back as the user would.
        click(a.findViewById(R.id.code_btn));
        await(() -> server.db.getAsJsonObject("smsCodes").has(phone));
        awaitLoaded();
        return server.db.getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    @Test
    public void registerCreatesAnAccount() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.regist_phone, "13900000009");
        type(a, R.id.regist_code, smsCode(a, "13900000009"));
        type(a, R.id.regist_pwd, "abc123");
        type(a, R.id.regist_pwd2, "abc123");
        click(a.findViewById(R.id.register_btn));
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abc123", server.find("users", "phone", "13900000009").get("password").getAsString());
    }

    @Test
    public void registerRefusesAWrongCodeAndMismatchedPasswords() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.regist_phone, "13900000009");
        // The mismatched passwords are caught locally and toasted at once. Once they match, the
        // request goes out and the server refuses the wrong code, so no user row is created.
        type(a, R.id.regist_code, "000000");
        type(a, R.id.regist_pwd, "abc123");
        type(a, R.id.regist_pwd2, "abc124");
        click(a.findViewById(R.id.register_btn));
        assertEquals(a.getString(R.string.activity_regist_toast_pwd_alert), ShadowToast.getTextOfLatestToast());
        type(a, R.id.regist_pwd2, "abc123");
        click(a.findViewById(R.id.register_btn));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.find("users", "phone", "13900000009"));
    }

    @Test
    public void lostPasswordSetsANewOne() throws Exception {
        LostActivity a = Robolectric.buildActivity(LostActivity.class).setup().get();
        type(a, R.id.regist_phone, "13800000001");
        type(a, R.id.regist_code, smsCode(a, "13800000001"));
        type(a, R.id.regist_pwd, "654321");
        type(a, R.id.regist_pwd2, "654321");
        click(a.findViewById(R.id.register_btn));
        // The wait is on server state rather than on a toast, because success is read from the
        // stored password.
        await(() -> "654321".equals(server.find("users", "phone", "13800000001").get("password").getAsString()));
    }

    @Test
    public void aSentCodeLetsTheButtonWaitOutItsCountdown() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.regist_phone, "13900000009");
        smsCode(r, "13900000009");
        // After a code is sent, the button is disabled and shows the countdown's first value, 59
        // seconds. The same holds on both the register and lost-password screens.
        assertFalse(r.findViewById(R.id.code_btn).isClickable());
        assertEquals("59秒", ((TextView) r.findViewById(R.id.code_btn)).getText().toString());

        LostActivity l = Robolectric.buildActivity(LostActivity.class).setup().get();
        type(l, R.id.regist_phone, "13800000001");
        smsCode(l, "13800000001");
        assertFalse(l.findViewById(R.id.code_btn).isClickable());
        assertEquals("59秒", ((TextView) l.findViewById(R.id.code_btn)).getText().toString());
    }

    @Test
    public void forgetPasswordSetsANewOne() throws Exception {
        ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(a, R.id.forget_phone, "13800000001");
        type(a, R.id.forget_code, smsCode(a, "13800000001"));
        type(a, R.id.forget_pwd, "777777");
        type(a, R.id.forget_pwd2, "777777");
        click(a.findViewById(R.id.forgeter_btn));
        // The forget screen finishes on success, and the new password is then read from the stub.
        await(a::isFinishing);
        assertEquals("777777", server.find("users", "phone", "13800000001").get("password").getAsString());
    }

    @Test
    public void openedNotificationOpensLogin() {
        // A broadcast with the notification-opened action and an empty JSON extra makes the
        // receiver start LoginActivity from the application context.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", "{}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheOrderTabAndLogoutReturnsToLogin() {
        // A service-provider account's me tab is Fragment4.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_BAS_NET_WORK_ID, "N1");
        // With a network id stored, the main screen builds the provider layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.btn_content2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // btn_content2 switches to tab index 1, and the fragment shown there carries pos 1 in its
        // arguments.
        assertEquals(1, main.currentTab);
        assertEquals(1, main.getSupportFragmentManager().findFragmentById(R.id.main_content).getArguments().getInt("pos"));

        click(main.findViewById(R.id.tab_people));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Fragment4);
        // btn_close on the me tab logs out: it starts login and finishes the main screen.
        click(main.findViewById(R.id.btn_close));
        assertTrue(started(main, LoginActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerHasFourPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertNotNull(pager);
        // The banner pager holds four pages.
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void bannerStopsTurningWhenTheHomeTabIsLeft() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        click(main.findViewById(R.id.tab_people));
        awaitLoaded();
        int shown = pager.getCurrentItem();
        // The main looper is advanced by seven seconds. A banner that was still turning would have
        // changed its current item by then.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertEquals(shown, pager.getCurrentItem());
    }
}
