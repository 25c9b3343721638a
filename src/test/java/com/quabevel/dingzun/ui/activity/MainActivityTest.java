/*
 * Checks how MainActivity starts up and how it handles login state against the stub server. The
 * tests cover restoring a stored user when the application's onCreate runs, the three-tab layout,
 * a question dialog asked once per user whose answer is posted, and logout when the session ends.
 * serverAnswer reads the recorded answer straight from the stub server's private fields by
 * reflection. It therefore depends on the names mState, d, users, cellphone and answer.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.ui.fragment.MineFragment;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.assertOpened;
import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ServerTest {

    @Test
    public void launchRestoresTheStoredLoginAndOpensOnTheMiddleTab() {
        User user = signUp(newCellphone());
        // The user is stored as JSON under Constants.USER, and the application's onCreate runs
        // again so that App restores the login from preferences rather than through a login
        // request.
        PreferenceUtil.put(Constants.USER, GsonUtil.toJson(user));
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(App.isLogin());
        assertEquals(user.cellphone, App.getLoginUser().cellphone);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_home);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"七国书行", "视频首页", "个人中心"};
        for (int i = 0; i < 3; i++) {
            TextView tab = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so every tab must have an icon
            // above its title.
            assertTrue(tab.getCompoundDrawables()[1] != null);
        }
        // The middle tab (index 1) must be selected in both the pager and the tab layout.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_home)).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void asksTheQuestionOncePerUserAndPostsTheAnswer() throws Exception {
        User user = logIn();
        launchAndWaitForTheQuestion();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "感谢您的配合！".equals(ShadowToast.getTextOfLatestToast()));
        // The positive button means "yes", which the server must record as true.
        assertEquals(true, serverAnswer(user.cellphone));

        // Launches again for the same user and waits a full second; the latest dialog must still
        // be the first one, meaning no second question was shown.
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEndedSessionLogsOutTellsTheScreensAndOpensLogin() {
        User user = logIn();
        MainActivity activity = launchAndWaitForTheQuestion();
        View mine = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        assertEquals(user.cellphone, text(mine, R.id.tv_name));
        // Ends the session on the server. The test then answers the open question with the
        // negative button and expects the result to be a logout, LoginActivity opened, and
        // MineFragment showing its logged-out name.
        send("DELETE", "logout", user.auth_token);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !App.isLogin());
        assertOpened(activity, LoginActivity.class);
        assertEquals("未登录", text(mine, R.id.tv_name));
    }

    /**
     * The question dialog appears only after a server reply, so launching waits until any dialog
     * exists.
     */
    private static MainActivity launchAndWaitForTheQuestion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    /**
     * Returns null when no user on the server has this cellphone.
     */
    private Object serverAnswer(String cellphone) throws Exception {
        Object data = field(field(server, "mState"), "d");
        for (Object u : (List<?>) field(data, "users")) {
            if (cellphone.equals(field(u, "cellphone"))) return field(u, "answer");
        }
        return null;
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones;
     * any other name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
