package com.prilavia.manager.account;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.manager.Device;
import com.prilavia.manager.R;
import com.prilavia.manager.manager.AccountManager;
import com.prilavia.manager.message.ChatTest;
import com.prilavia.manager.view.TabActivity;
import com.prilavia.manager.view.account.ApplyAuthActivity;
import com.prilavia.manager.view.account.MobileLoginActivity;
import com.prilavia.manager.view.account.MobileLoginNextActivity;
import com.prilavia.manager.view.account.MyLoginHomeActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with the phone number, the picture captcha and the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Device device = new Device();

    @After
    public void close() {
        device.close();
    }

    /** The certified agent signs in and lands on the main tabs, the app in front: a renter's message gives no notification. */
    @Test
    public void certifiedAgentSignsInToTheMainTabs() {
        toCodeScreen("13800000001");
        typeCode(device.smsCode("13800000001"));
        device.waitFor(TabActivity.class);
        assertEquals("登录成功", toast());
        assertEquals("13800000001", AccountManager.getInstance().getUser().mobileNumber);
        TIMManager.deliver("101", ChatTest.text("在吗？"));
        device.pass(100);
        assertTrue(shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** A number the server has not seen becomes a new agent, who is sent to certification. */
    @Test
    public void newNumberGoesToCertification() {
        toCodeScreen("13700000077");
        typeCode(device.smsCode("13700000077"));
        device.waitFor(ApplyAuthActivity.class);
        assertEquals("0", AccountManager.getInstance().getUser().administratorStatus);
    }

    /** A wrong SMS code shows the server's message on the code screen, and nobody is signed in. */
    @Test
    public void wrongSmsCodeShowsTheServersMessage() {
        toCodeScreen("13800000001");
        String code = device.smsCode("13800000001");
        typeCode(code.equals("1111") ? "2222" : "1111");
        assertTrue(device.waitUntil(() -> "验证码错误".equals(((TextView) device.find(R.id.tvErrorMessage)).getText().toString())));
        assertTrue(device.top() instanceof MobileLoginNextActivity);
        assertFalse(AccountManager.getInstance().hasLogin());
    }

    /** A wrong picture captcha sends no SMS and shows the server's message. */
    @Test
    public void wrongCaptchaSendsNoSms() {
        toCodeScreenUntilCaptcha("13800000001");
        String captcha = captcha("13800000001");
        ((EditText) device.find(R.id.etCode)).setText(captcha.equals("1111") ? "2222" : "1111");
        device.click(R.id.tvSend);
        device.waitUntil(() -> "图形验证码错误".equals(toast()));
        assertNull(device.smsCode("13800000001"));
    }

    /** The captcha is sent and the person leaves the app before the answer: the SMS still goes out. */
    @Test
    public void captchaAnsweredWhileAwaySendsTheSms() {
        toCodeScreenUntilCaptcha("13800000001");
        ((EditText) device.find(R.id.etCode)).setText(captcha("13800000001"));
        synchronized (device.backend) {     // the server is slow to answer
            device.click(R.id.tvSend);
            device.home();
        }
        assertTrue(device.waitUntil(() -> "验证码已发送".equals(toast())));
        assertNotNull(device.smsCode("13800000001"));
    }

    /** A mobile number of the wrong form is refused before anything is sent. */
    @Test
    public void malformedNumberIsRefusedOnTheScreen() {
        device.launch(MyLoginHomeActivity.class);
        device.click(R.id.tvMobileLogin);
        device.waitFor(MobileLoginActivity.class);
        ((EditText) device.find(R.id.etMobile)).setText("23800000001");
        device.click(R.id.ivNextStep);
        assertTrue(device.top() instanceof MobileLoginActivity);
        assertEquals("手机号格式不正确", ((TextView) device.find(R.id.tvError)).getText().toString());
    }

    /** A renter's number asks to move the renter account over (error 10000); accepting signs in as a new agent. */
    @Test
    public void renterAccountIsMovedOverOnConsent() {
        toCodeScreen("13900000101");
        typeCode(device.smsCode("13900000101"));
        device.waitUntil(() -> device.describe().contains("转为经纪人账号"));
        device.click(R.id.TxOk);
        device.waitFor(ApplyAuthActivity.class);
        assertEquals("101", AccountManager.getInstance().getUser().id);
    }

    private void toCodeScreenUntilCaptcha(String mobile) {
        device.launch(MyLoginHomeActivity.class);
        device.click(R.id.tvMobileLogin);
        device.waitFor(MobileLoginActivity.class);
        ((EditText) device.find(R.id.etMobile)).setText(mobile);
        device.click(R.id.ivNextStep);
        device.waitFor(MobileLoginNextActivity.class);
        device.waitUntil(() -> captcha(mobile) != null);
    }

    private void toCodeScreen(String mobile) {
        toCodeScreenUntilCaptcha(mobile);
        ((EditText) device.find(R.id.etCode)).setText(captcha(mobile));
        device.click(R.id.tvSend);
        device.waitUntil(() -> device.smsCode(mobile) != null && "验证码已发送".equals(toast()));
    }

    private void typeCode(String code) {
        int[] boxes = {R.id.etNumber1, R.id.etNumber2, R.id.etNumber3, R.id.etNumber4};
        for (int i = 0; i < 4; i++) {
            ((EditText) device.find(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The picture captcha, as the person reads it off the picture. */
    private String captcha(String mobile) {
        Pattern p = Pattern.compile("图形验证码 " + mobile + ": (\\d+)");
        String code = null;
        for (String m : device.messages) {
            Matcher matcher = p.matcher(m);
            if (matcher.find()) {
                code = matcher.group(1);
            }
        }
        return code;
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
