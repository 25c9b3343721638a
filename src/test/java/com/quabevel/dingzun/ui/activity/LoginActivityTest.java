/*
 * Drives LoginActivity in Robolectric against the stub server that ServerTest provides, covering
 * password login, SMS-code login and a launch with a cellphone already filled in. Each test logs
 * out first so that App.isLogin starts false, then registers a new number and builds the activity.
 * Taps go through click, which runs the main looper after each tap. The tests then check field
 * errors, toasts, which fields are visible, and the next activity started. Whether login worked is
 * read from App, not from the screen.
 */
package com.quabevel.dingzun.ui.activity;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    /**
     * Sets the text directly, so any watcher on the field runs at once and its error can be
     * asserted on the next line.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the error from the TextInputLayout around a field; null means no error is shown.
     */
    private static CharSequence error(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getError();
    }

    /** Idles after the tap: ButterKnife ignores taps until its posted re-enable runs. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Waits for this exact toast, then checks that App is still logged out, so a refused login
     * must show the server message without setting a login user.
     */
    private static void submitRefused(Activity a, String toast) {
        click(a, R.id.btn_submit);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogin());
    }

    /**
     * Waits until App has a logged-in user, then runs 500 ms of main-looper time so that delayed
     * work after login (finishing, navigation) has happened before the caller asserts.
     */
    private static void submit(Activity a) {
        click(a, R.id.btn_submit);
        waitFor(App::isLogin);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Takes the next started-activity intent from the shadow; each call uses one up, so two calls
     * in a row see two different launches.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The two modes exclude each other: with sms true, the code field and send-code link show and
     * the password field and forgot-password link are gone. The toggle label names the mode you
     * would switch to.
     */
    private static void assertMode(Activity a, boolean sms) {
        assertEquals(sms ? View.VISIBLE : View.GONE, a.findViewById(R.id.til_token).getVisibility());
        assertEquals(sms ? View.VISIBLE : View.GONE, a.findViewById(R.id.tv_send_token).getVisibility());
        assertEquals(sms ? View.GONE : View.VISIBLE, a.findViewById(R.id.til_password).getVisibility());
        assertEquals(sms ? View.GONE : View.VISIBLE, a.findViewById(R.id.tv_forget_pwd).getVisibility());
        assertEquals(sms ? "账号密码登录" : "验证码登录", ((TextView) a.findViewById(R.id.btn_toggle)).getText().toString());
    }

    @Test
    public void passwordLoginShowsFieldErrorsRefusesAWrongPasswordThenLogsIn() {
        App.logout();
        String phone = newCellphone();
        signUp(phone);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertMode(a, false);
        click(a, R.id.tv_forget_pwd);
        assertEquals(ResetPasswordActivity.class.getName(), next(a));

        // Dropping the first digit leaves ten digits, which must raise the 11-digit error; typing
        // the full number again must clear it to null.
        type(a, R.id.et_cellphone, phone.substring(1));
        assertEquals("请输入11位手机号码", error(a, R.id.til_cellphone).toString());
        type(a, R.id.et_cellphone, phone);
        assertNull(error(a, R.id.til_cellphone));
        type(a, R.id.et_password, "12345");
        assertEquals("密码不能少于6位", error(a, R.id.til_password).toString());
        // While the password has only five characters, the submit button must carry no click
        // listener.
        assertFalse(a.findViewById(R.id.btn_submit).hasOnClickListeners());
        // Six characters pass the local length check, so the refusal has to come from the server.
        type(a, R.id.et_password, "wrong1");
        submitRefused(a, "-1 | 手机号或密码错误");

        type(a, R.id.et_password, PASSWORD);
        submit(a);
        assertEquals(phone, App.getLoginUser().cellphone);
        assertTrue(a.isFinishing());
    }

    @Test
    public void smsLoginCountsDownRefusesAWrongCodeThenLogsIn() {
        App.logout();
        String phone = newCellphone();
        signUp(phone);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Toggles three times: into SMS mode, back to password mode, then into SMS mode again for
        // the rest of the test.
        click(a, R.id.btn_toggle);
        assertMode(a, true);
        click(a, R.id.btn_toggle);
        assertMode(a, false);
        click(a, R.id.btn_toggle);

        type(a, R.id.et_cellphone, phone);
        TextView send = a.findViewById(R.id.tv_send_token);
        click(a, R.id.tv_send_token);
        // The countdown starts only after the server replies, so the test waits for a label ending
        // in seconds. It starts at 60, and 10 seconds of looper time must leave 50.
        waitFor(() -> send.getText().toString().endsWith("秒"));
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.hasOnClickListeners());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50秒", send.getText().toString());
        String code = server.lastCode(phone);
        // Picks a six-digit code that cannot match the one the server issued.
        type(a, R.id.et_token, code.equals("000000") ? "111111" : "000000");
        submitRefused(a, "-1 | 验证码错误");
        // 50 more seconds makes 60 in all, which ends the countdown: the label resets and the
        // click listener comes back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.hasOnClickListeners());

        type(a, R.id.et_token, code);
        submit(a);
        assertEquals(phone, App.getLoginUser().cellphone);
    }

    @Test
    public void openedWithACellphoneItGoesBackToTheMainScreen() {
        App.logout();
        String phone = newCellphone();
        signUp(phone);
        // newIntent with a phone number fills the cellphone field in advance.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.newIntent(RuntimeEnvironment.getApplication(), phone)).setup().get();
        assertEquals(phone, ((EditText) a.findViewById(R.id.et_cellphone)).getText().toString());
        // Opened this way, back starts MainActivity without finishing, and a later login also
        // leads to MainActivity.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a));
        assertFalse(a.isFinishing());

        type(a, R.id.et_password, PASSWORD);
        submit(a);
        assertEquals(MainActivity.class.getName(), next(a));
    }
}
