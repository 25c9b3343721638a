/*
 * Drives the settings screen against the stub server and covers five things: clearing the cache,
 * checking for updates, opening the about screen, logging out, and changing the password. Each
 * test first calls open(), because click() and confirm() work on the activity it stores. click()
 * runs the main-looper tasks that a click posts before the test asserts anything. confirm()
 * presses OK on the most recent alert dialog. When the session changes, the tests check the result
 * both on screen and in the server's replies.
 */
package com.quabevel.dingzun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTest {
    /**
     * Set by open(). click() reads it, so open() must run before any click.
     */
    private SettingActivity mActivity;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // straight away.
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        // Runs the main-looper work that the click posted, such as showing a confirmation dialog,
        // so the next step sees it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recently shown dialog. It fails if no dialog has
     * been shown, or if the latest one is not a support AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void clearsCacheChecksUpdateAndOpensAbout() throws Exception {
        // Starts logged out, so the logout row must be hidden (asserted below).
        App.logout();
        // Writes 3072 zero bytes into the app's cache dir. 3072 / 1024 = 3, which is why the label
        // reads 3.00KB.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.bin").toPath(), new byte[3072]);
        open();
        assertEquals("3.00KB", text(mActivity, R.id.tv_cache));
        assertEquals(View.GONE, mActivity.findViewById(R.id.tv_logout).getVisibility());
        // Clicking the row only asks for confirmation, so the size is still 3.00KB until confirm()
        // accepts.
        click(R.id.rl_cache);
        assertEquals("3.00KB", text(mActivity, R.id.tv_cache));
        confirm();
        // The cleared size appears later, not on the click itself, so the test waits for the label
        // instead of asserting at once.
        waitFor(() -> "0.00KB".equals(text(mActivity, R.id.tv_cache)));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        click(R.id.rl_check_update);
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.tv_about);
        // getNextStartedActivity consumes the intent that the click started, and the about screen
        // is then built from that same intent.
        Intent about = shadowOf(mActivity).getNextStartedActivity();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("鼎尊视频", text(activity, R.id.tv_app_name));
        assertEquals("版本 1.0", text(activity, R.id.tv_version));
    }

    @Test
    public void logoutEndsTheSession() {
        User user = logIn();
        open();
        click(R.id.tv_logout);
        confirm();
        waitFor(() -> !App.isLogin());
        // The old token is now refused with -401, which shows the server ended the session and not
        // only the app.
        assertEquals(-401, get("users/profile", user.auth_token).getAsJsonObject("meta").get("code").getAsInt());
    }

    @Test
    public void changedPasswordLogsInAgainWithTheCellphone() {
        User user = logIn();
        open();
        click(R.id.tv_change_password);
        ((EditText) mActivity.findViewById(R.id.et_old_pwd)).setText(PASSWORD);
        ((EditText) mActivity.findViewById(R.id.et_password)).setText("newpass9");
        ((EditText) mActivity.findViewById(R.id.et_pwd_confirmation)).setText("newpass9");
        click(R.id.btn_submit);
        waitFor(() -> {
            // Each poll moves the main looper on by 100 ms, so delayed posts such as the switch to
            // the login screen get a chance to run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(mActivity).peekNextStartedActivity() != null;
        });
        // A successful password change also logs the user out locally.
        assertFalse(App.isLogin());
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen opens with the user's cellphone already filled in.
        assertEquals(user.cellphone, text(activity, R.id.et_cellphone));
        // Logging in with the new password returns code 0, which proves the server stored it.
        assertEquals(0, post("login", null, "cellphone", user.cellphone, "password", "newpass9")
                .getAsJsonObject("meta").get("code").getAsInt());
    }
}
