/*
 * Drives the sign-up fragment inside LoginActivity. The first test requests an SMS code, enters
 * it, and checks that a mismatched confirmation blocks the submit. A matching submit then logs in
 * and finishes the screen, and the server accepts the new account's password. The second test
 * requests a code twice, closes the screen, and moves the clock past a minute.
 */
package com.quabevel.dingzun.ui.fragment;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpFragmentTest extends ServerTest {

    private static void type(View v, int id, String text) {
        ((EditText) v.findViewById(id)).setText(text);
    }

    /**
     * Tapping the sign-up link puts the fragment into the container. Idling commits that
     * transaction so the fragment's view exists.
     */
    private static View openSignUp(LoginActivity a) {
        a.findViewById(R.id.tv_sign_up).performClick();
        shadowOf(getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void signsUpWithTheSmsCodeAndMatchingPasswordsThenLogsIn() {
        App.logout();
        String phone = newCellphone();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View v = openSignUp(a);

        type(v, R.id.et_cellphone, phone);
        TextView send = v.findViewById(R.id.tv_send_token);
        send.performClick();
        // The label ending in the seconds character shows the code request was answered and a
        // countdown has started.
        waitFor(() -> send.getText().toString().endsWith("秒"));
        // Takes the code that the stub server issued for this number.
        type(v, R.id.et_token, server.lastCode(phone));
        type(v, R.id.et_password, PASSWORD);
        type(v, R.id.et_pwd_confirmation, PASSWORD + "x");
        TextInputLayout confirmation = v.findViewById(R.id.til_pwd_confirmation);
        // The error appears while the mismatched confirmation is typed, before any submit.
        assertEquals("两次输入的密码不一致", confirmation.getError().toString());
        v.findViewById(R.id.btn_submit).performClick();
        // No dialog was shown, so the mismatched submit never reached the server.
        assertNull(ShadowDialog.getLatestDialog());

        type(v, R.id.et_pwd_confirmation, PASSWORD);
        // Typing a matching confirmation clears the error.
        assertNull(confirmation.getError());
        v.findViewById(R.id.btn_submit).performClick();
        waitFor(App::isLogin);
        assertEquals(phone, App.getLoginUser().cellphone);
        // Half a second lets the delayed finish of the screen run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());
        assertEquals(0, post("login", null, "cellphone", phone, "password", PASSWORD)
                .getAsJsonObject("meta").get("code").getAsInt());
    }

    @Test
    public void aCodeAskedTwiceLeavesNoCountdownRunningAfterTheScreenCloses() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        View v = openSignUp(c.get());
        type(v, R.id.et_cellphone, newCellphone());
        TextView send = v.findViewById(R.id.tv_send_token);
        // Drains the work already posted, so the clicks below start from a settled looper.
        shadowOf(getMainLooper()).idle();
        send.performClick();
        // ButterKnife takes the next click once its posted re-enabling has run
        shadowOf(getMainLooper()).runOneTask();
        send.performClick();
        // Lets both code requests get their replies before the screen is torn down.
        waitForReplies();
        c.pause().stop().destroy();
        // Runs 61 s of posted work after destroy. The test has no assertion, so it passes as long
        // as nothing left over throws while this runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
    }
}
