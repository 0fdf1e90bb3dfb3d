/*
 * Robolectric tests that drive the register, login and password-reset screens by typing into
 * fields and clicking buttons. They then check field errors, toasts, the activity started next,
 * MainApplication.wyid and the stored _User rows. SMS codes are read back from log messages tagged
 * SMS. idleFor moves time on to step the code button's countdown. Two tests install WeChatApp in
 * place of the ShareSDK Platform methods, so a WeChat login completes at once with a fixed openid.
 */
package com.zalvonex.iting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.avos.avoscloud.AVObject;
import com.zalvonex.iting.UI.mytask.PassWord.PassWordActivity;
import com.zalvonex.iting.UI.mytask.PassWord.RsetWordActivity;
import com.zalvonex.iting.UI.mytask.set.MySetClass;
import com.zalvonex.iting.app.MainApplication;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Jobs 26–29: register, login (phone or WeChat), password reset; the phone, code and login checks they rest on. */
public class AccountTest extends JobTest {

    private static final String NEW_PHONE = "13900139000";

    @Test
    public void registerChecksThePhoneSendsACodeAndSignsUp() {
        RegisterActivit register = start(RegisterActivit.class);
        type(register, R.id.r_phone, "1390013900");
        register.findViewById(R.id.gyzm).performClick();
        // The ten-digit number is refused at the code request, before any code is sent.
        assertEquals("手机号码格式有误，请确认", field(register, R.id.r_phone).getError().toString());
        assertNull(smsCode("1390013900"));

        type(register, R.id.r_phone, NEW_PHONE);
        Button request = register.findViewById(R.id.gyzm);
        request.performClick();
        idleFor(1000);
        assertEquals("59秒后获取", request.getText().toString());
        assertFalse(request.isClickable());
        type(register, R.id.r_yzm, smsCode(NEW_PHONE));
        type(register, R.id.r_mima, "abcdefgh");
        register.findViewById(R.id.r_queding).performClick();
        idle();
        assertEquals(LogoinActivity.class.getName(), started(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
        // Signing up adds the phone number as a username in _User.
        assertTrue(usernames().contains(NEW_PHONE));

        idleFor(59000);
        assertEquals("获取验证码", request.getText().toString());
        assertTrue(request.isClickable());
    }

    @Test
    public void signUpStopsOnABadCodeOrAShortPassword() {
        RegisterActivit register = start(RegisterActivit.class);
        type(register, R.id.r_phone, NEW_PHONE);
        register.findViewById(R.id.gyzm).performClick();
        idle();
        String code = smsCode(NEW_PHONE);
        type(register, R.id.r_mima, "abcdefgh");

        // A code with a letter fails the digits-only check before it is compared with the one
        // sent.
        type(register, R.id.r_yzm, "12345a");
        register.findViewById(R.id.r_queding).performClick();
        idle();
        assertEquals("验证码输入不是纯数字，请检查", field(register, R.id.r_yzm).getError().toString());

        // Picks whichever of 000000 and 000001 differs from the real code, so this attempt is sure
        // to mismatch.
        type(register, R.id.r_yzm, code.equals("000000") ? "000001" : "000000");
        register.findViewById(R.id.r_queding).performClick();
        idle();
        assertEquals("验证码错误，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(started(register));

        type(register, R.id.r_yzm, code);
        // Seven characters, against the eight-letter abcdefgh accepted in the register test.
        type(register, R.id.r_mima, "abc1234");
        register.findViewById(R.id.r_queding).performClick();
        idle();
        assertEquals("mima格式有错误，请确认", field(register, R.id.r_mima).getError().toString());

        // Waits out the 60 s countdown so the code button can be pressed again for a fresh code.
        idleFor(60000);
        register.findViewById(R.id.gyzm).performClick();
        idle();
        type(register, R.id.r_yzm, smsCode(NEW_PHONE));
        type(register, R.id.r_mima, "");
        register.findViewById(R.id.r_queding).performClick();
        idle();
        assertNull(started(register));
        assertFalse(register.isFinishing());
        assertFalse(usernames().contains(NEW_PHONE));
    }

    @Test
    public void loginStoresTheUserAndLinksToRegisterAndPasswordReset() {
        LogoinActivity login = start(LogoinActivity.class);
        // Runs without the WeChatApp shadow, so the WeChat click has no effect.
        login.findViewById(R.id.wxdl).performClick(); // WeChat is not installed: nothing happens
        idle();
        assertFalse(login.isFinishing());
        assertNull(MainApplication.wyid);

        type(login, R.id.l_phone, PHONE);
        type(login, R.id.l_mima, PASSWORD);
        login.findViewById(R.id.l_logo).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, MainApplication.wyid);
        // The logged-in id is also saved under wyID in the aiting preferences.
        assertEquals(USER_ID, app.getSharedPreferences("aiting", Context.MODE_PRIVATE)
                .getString("wyID", null));

        // A fresh activity is started for each link, so started() returns only that click's
        // target.
        login = start(LogoinActivity.class);
        login.findViewById(R.id.zcyl).performClick();
        assertEquals(RegisterActivit.class.getName(), started(login).getComponent().getClassName());
        login = start(LogoinActivity.class);
        login.findViewById(R.id.wjmm).performClick();
        assertEquals(PassWordActivity.class.getName(), started(login).getComponent().getClassName());
    }

    /** The WeChat app's part: it has authorized one account and hands it to the platform's listener. */
    @Implements(Platform.class)
    public static class WeChatApp {
        /**
         * Robolectric injects the real Platform being shadowed, so onComplete reports that same
         * object.
         */
        @RealObject private Platform platform;
        /**
         * Kept so showUser can call back the listener the login screen registered.
         */
        private PlatformActionListener listener;

        @Implementation
        protected void setPlatformActionListener(PlatformActionListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected PlatformDb getDb() {
            return new PlatformDb() {
                // Fixed values; every WeChat login sees the same openid, which the relogin test
                // relies on.
                @Override public String getUserId() { return "wx-openid-1"; }
                @Override public String getToken() { return "wx-token"; }
                // 7200000 ms is two hours.
                @Override public long getExpiresTime() { return 7200000L; }
            };
        }

        @Implementation
        protected boolean isValid() {
            // Reports the platform as already authorized.
            return true;
        }

        @Implementation
        protected void showUser(String account) {
            // Completes synchronously with action code 8 and an empty user map.
            listener.onComplete(platform, 8, new HashMap<>());
        }
    }

    @Test
    @Config(shadows = WeChatApp.class, instrumentedPackages = "cn.sharesdk.framework")
    public void weChatLoginSignsUpAnOpenidOnceAndLogsItInAgain() {
        LogoinActivity login = start(LogoinActivity.class);
        login.findViewById(R.id.wxdl).performClick();
        idle();
        assertTrue(login.isFinishing());
        String id = MainApplication.wyid;
        // The WeChat login produced an id of its own, not the phone user's.
        assertFalse(id == null || id.equals(USER_ID));

        start(MySetClass.class).findViewById(R.id.tcdl).performClick();
        // Logging out through the settings screen sets wyid to an empty string, not null.
        assertEquals("", MainApplication.wyid);
        login = start(LogoinActivity.class);
        login.findViewById(R.id.wxdl).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(id, MainApplication.wyid);
        // Same id and still two rows, so the second WeChat login reused the openid's account
        // instead of signing up again.
        assertEquals(2, rows("_User").size());
    }

    @Test
    @Config(shadows = WeChatApp.class, instrumentedPackages = "cn.sharesdk.framework")
    public void loginRejectsAnUnknownUserAndAWrongPassword() {
        // An unknown phone with a valid password, then a known phone with the wrong password; both
        // must show the same toast.
        for (String[] attempt : new String[][]{{NEW_PHONE, PASSWORD}, {PHONE, "87654321"}}) {
            LogoinActivity login = start(LogoinActivity.class);
            type(login, R.id.l_phone, attempt[0]);
            type(login, R.id.l_mima, attempt[1]);
            login.findViewById(R.id.l_logo).performClick();
            idle();
            assertEquals("账号或密码错误，请检查", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertNull(MainApplication.wyid);
        }
    }

    @Test
    public void passwordResetBySmsCodeThenLoginWithTheNewPassword() {
        PassWordActivity reset = start(PassWordActivity.class);
        type(reset, R.id.p_phone, PHONE);
        reset.findViewById(R.id.pgyzm).performClick();
        idle();
        type(reset, R.id.p_yzm, smsCode(PHONE));
        // Clicking confirm with only the code entered starts nothing; the second click below, with
        // the new passwords filled in, completes the reset.
        reset.findViewById(R.id.p_qd).performClick();
        idle();
        assertNull(started(reset));
        type(reset, R.id.w_xin, "newpass88");
        type(reset, R.id.w_xin2, "newpass88");
        reset.findViewById(R.id.p_qd).performClick();
        idle();
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LogoinActivity.class.getName(), started(reset).getComponent().getClassName());

        LogoinActivity login = start(LogoinActivity.class);
        type(login, R.id.l_phone, PHONE);
        type(login, R.id.l_mima, "newpass88");
        login.findViewById(R.id.l_logo).performClick();
        idle();
        assertEquals(USER_ID, MainApplication.wyid);
    }

    @Test
    public void passwordResetSendsNoCodeToAnUnknownPhoneAndClearsMismatches() {
        PassWordActivity reset = start(PassWordActivity.class);
        type(reset, R.id.p_phone, NEW_PHONE);
        reset.findViewById(R.id.pgyzm).performClick();
        idle();
        assertNull(smsCode(NEW_PHONE));
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        // No countdown starts when sending fails, so the button stays clickable.
        assertTrue(reset.findViewById(R.id.pgyzm).isClickable());

        type(reset, R.id.w_xin, "newpass88");
        type(reset, R.id.w_xin2, "newpass89");
        reset.findViewById(R.id.p_qd).performClick();
        idle();
        assertEquals("两次密码不相等 请重新输入", ShadowToast.getTextOfLatestToast());
        // A mismatch empties both password fields.
        assertEquals("", field(reset, R.id.w_xin).getText().toString());
        assertEquals("", field(reset, R.id.w_xin2).getText().toString());

        // No code was ever sent to this phone, so any code is rejected.
        type(reset, R.id.p_yzm, "123456");
        type(reset, R.id.w_xin, "newpass88");
        type(reset, R.id.w_xin2, "newpass88");
        reset.findViewById(R.id.p_qd).performClick();
        idle();
        assertEquals("修改密码失败，请检查验证码", ShadowToast.getTextOfLatestToast());
        assertNull(started(reset));
    }

    @Test
    public void resetWordClearsMismatchedPasswords() {
        RsetWordActivity reset = start(RsetWordActivity.class);
        type(reset, R.id.w_xin, "newpass88");
        type(reset, R.id.w_xin2, "newpass89");
        reset.findViewById(R.id.w_qd).performClick();
        // Checked with no idle call, so this mismatch is handled synchronously in the click.
        assertEquals("两次密码不相等 请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(reset, R.id.w_xin).getText().toString());
        assertEquals("", field(reset, R.id.w_xin2).getText().toString());
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        field(activity, id).setText(text);
    }

    /** The last SMS code the backend sent to phone (it writes them to the log), or null. */
    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMS")) {
            // Keeps the last matching message. For "13900139000: 123456" the substring starts at
            // 11 + 2 = 13, giving "123456". The ": " in the prefix stops "1390013900" from
            // matching the eleven-digit number's messages.
            if (item.msg.startsWith(phone + ": ")) code = item.msg.substring(phone.length() + 2);
        }
        // Null when no message for this phone was logged.
        return code;
    }

    private static List<String> usernames() {
        List<String> names = new ArrayList<>();
        // Reads each _User row's username column, in the order rows returns them.
        for (AVObject user : rows("_User")) names.add(user.getString("username"));
        return names;
    }
}
