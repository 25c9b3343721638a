/*
 * Checks that ResetPasswordActivity sends an SMS code, starts a countdown, and resets the password
 * with that code, which also logs the user in. Afterwards, direct login calls prove the new
 * password works and the old one is refused.
 */
package com.quabevel.dingzun.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPasswordActivityTest extends ServerTest {

    /**
     * Logs in without a token and returns meta.code: 0 for success and -1 for a refusal, as the
     * final asserts expect.
     */
    private static int login(String cellphone, String password) {
        return post("login", null, "cellphone", cellphone, "password", password)
                .getAsJsonObject("meta").get("code").getAsInt();
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndLogsIn() {
        App.logout();
        String phone = newCellphone();
        signUp(phone);
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_cellphone)).setText(phone);
        TextView send = a.findViewById(R.id.tv_send_token);
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("秒"));
        assertFalse(send.hasOnClickListeners());
        // Five seconds into the 60-second countdown the label must read 55.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("55秒", send.getText().toString());

        ((EditText) a.findViewById(R.id.et_token)).setText(server.lastCode(phone));
        ((EditText) a.findViewById(R.id.et_password)).setText("newpass1");
        ((EditText) a.findViewById(R.id.et_pwd_confirmation)).setText("newpass1");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(App::isLogin);
        assertEquals(phone, App.getLoginUser().cellphone);
        // 500 ms of looper time lets the delayed finish run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());
        assertEquals(0, login(phone, "newpass1"));
        assertEquals(-1, login(phone, PASSWORD));
    }
}
