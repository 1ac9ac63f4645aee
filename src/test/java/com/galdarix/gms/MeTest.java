package com.galdarix.gms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.util.Const;
import com.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the me tab and the screens it opens. */
public class MeTest extends ServerTest {

    @Test
    public void passwordIsChangedWithTheSmsCode() throws Exception {
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), Const.LOGIN_USER_ID, "u1");
        ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        StartTest.type(a, R.id.regist_phone, "13800000001");
        WalletTest.tap(a.findViewById(R.id.code_btn));
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.db.getAsJsonObject("smsCodes").get("13800000001").getAsString();

        StartTest.type(a, R.id.regist_code, "000000".equals(code) ? "111111" : "000000");
        StartTest.type(a, R.id.regist_pwd, "888888");
        StartTest.type(a, R.id.regist_pwd2, "888888");
        WalletTest.tap(a.findViewById(R.id.register_btn));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        StartTest.type(a, R.id.regist_code, code);
        WalletTest.tap(a.findViewById(R.id.register_btn));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("888888", server.find("users", "user_id", "u1").get("password").getAsString());
    }

    @Test
    public void aboutDialsAndSuccessShowsItsMessage() throws Exception {
        AboutOursActivity about = Robolectric.buildActivity(AboutOursActivity.class).setup().get();
        WalletTest.tap(about.findViewById(R.id.content_phone));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getData().toString());

        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        assertEquals(success.getString(R.string.activity_success_order), WalletTest.text(success, R.id.success_text));
        WalletTest.tap(success.findViewById(R.id.back_button));
        assertEquals(true, success.isFinishing());
    }
}
