/*
 * Tests the me tab of MainActivity and the screens its entries open. meTab stores a user id and
 * phone directly in preferences instead of logging in, then waits until the server's amounts and
 * name are shown. started() consumes one started intent per call, so its checks must follow the
 * order of the clicks. Further tests cover a profile with no stored phone, refusal for an account
 * with a network id, the password change by SMS code, both directly and through
 * HttpRequestControll, and the about and success screens.
 */
package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.net.HttpRequestControll;
import com.net.HttpResponse;
import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the me tab and the screens it opens. */
public class MeTest extends ServerTest {

    static boolean started(Class<?> c) {
        // getNext removes the intent it returns, and a null result yields false.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(c.getName());
    }

    static MainActivity meTab() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_PHONE, "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_people));
        // Waits on both the amount and the name, since both come from server replies.
        await(() -> "200.50".equals(WalletTest.text(main, R.id.people_text3)) && "张师傅".equals(WalletTest.text(main, R.id.people_user)));
        return main;
    }

    @Test
    public void meTabShowsTheUserAndAmountsAndOpensItsScreens() throws Exception {
        final MainActivity main = meTab();
        assertEquals("245.50", WalletTest.text(main, R.id.people_text1));
        assertEquals("13800000001", WalletTest.text(main, R.id.people_phone));
        assertEquals("已认证", WalletTest.text(main, R.id.people_auth));

        click(main.findViewById(R.id.people_content_mywallet));
        assertTrue(started(WalletActivity.class));
        click(main.findViewById(R.id.people_content_pwd));
        assertTrue(started(ChangePwdActivity.class));
        click(main.findViewById(R.id.people_content_ours));
        assertTrue(started(AboutOursActivity.class));
        click(main.findViewById(R.id.people_content_anth));
        // The profile entry passes the user name along as the userName extra.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("张师傅", profile.getStringExtra("userName"));
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        assertEquals("13800000001", WalletTest.text(info, R.id.user_phone));
        click(info.findViewById(R.id.user_login_out));
        assertTrue(started(LoginActivity.class));

        // Not certified yet: the entry opens the certification.
        server.find("users", "user_id", "u1").addProperty("auth_status", "1");
        main.getSupportFragmentManager().findFragmentById(R.id.main_content).onResume();
        await(() -> "认证中".equals(WalletTest.text(main, R.id.people_auth)));
        click(main.findViewById(R.id.people_content_anth));
        assertTrue(started(AuthActivity.class));
    }

    @Test
    public void profileOpensWithoutAStoredPhone() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("userName", "张师傅")).setup().get();
        assertEquals("张师傅", WalletTest.text(info, R.id.user_name));
    }

    @Test
    public void aServiceProviderAccountIsRefusedTheWorkersActions() throws Exception {
        MainActivity main = meTab();
        // The network id is stored after the tab is built, so the check happens when the entry is
        // clicked.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_BAS_NET_WORK_ID, "N1");
        click(main.findViewById(R.id.people_content_mywallet));
        assertEquals("服务商账号不能操作", ShadowToast.getTextOfLatestToast());
        // Refusal shows a toast and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void passwordIsChangedWithTheSmsCode() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        StartTest.type(a, R.id.regist_phone, "13800000001");
        click(a.findViewById(R.id.code_btn));
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the server's smsCodes table.
        String code = server.db.getAsJsonObject("smsCodes").get("13800000001").getAsString();

        // The wrong code is whichever of 000000 and 111111 differs from the real one, so the first
        // submit is sure to fail.
        StartTest.type(a, R.id.regist_code, "000000".equals(code) ? "111111" : "000000");
        StartTest.type(a, R.id.regist_pwd, "888888");
        StartTest.type(a, R.id.regist_pwd2, "888888");
        click(a.findViewById(R.id.register_btn));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        StartTest.type(a, R.id.regist_code, code);
        click(a.findViewById(R.id.register_btn));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // With the right code, the server's stored password becomes 888888.
        assertEquals("888888", server.find("users", "user_id", "u1").get("password").getAsString());
    }

    @Test
    public void thePasswordOverloadOfHttpFragment4ChangesThePassword() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        // The code is seeded directly, without sending an SMS.
        server.db.getAsJsonObject("smsCodes").addProperty("13800000001", "246802");
        // A one-element array lets the callback lambda store the reply for the await.
        final HttpResponse[] reply = new HttpResponse[1];
        HttpRequestControll.httpFragment4(RuntimeEnvironment.getApplication(), "246802", "888888", r -> reply[0] = r);
        await(() -> reply[0] != null);
        assertTrue(reply[0].success);
        assertEquals("888888", server.find("users", "user_id", "u1").get("password").getAsString());
    }

    @Test
    public void aboutDialsAndSuccessShowsItsMessage() throws Exception {
        AboutOursActivity about = Robolectric.buildActivity(AboutOursActivity.class).setup().get();
        click(about.findViewById(R.id.content_phone));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getData().toString());

        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        assertEquals(success.getString(R.string.activity_success_order), WalletTest.text(success, R.id.success_text));
        // The back button finishes the screen.
        click(success.findViewById(R.id.back_button));
        assertEquals(true, success.isFinishing());
    }
}
