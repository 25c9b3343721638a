/*
 * Opens the third tab of the main screen and checks the mine fragment's header and the screen each
 * entry opens, first logged out and then logged in. openMineTab() stores the controller and the
 * fragment's root view, which assertOpens() needs. assertOpens() clicks an entry, runs the posted
 * work, and consumes the next started intent, so each call checks only its own click. Logged out,
 * profile and order lead to login while settings opens directly. Logged in, each entry opens its
 * own screen.
 */
package com.quabevel.dingzun.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.ui.activity.FavoriteActivity;
import com.quabevel.dingzun.ui.activity.HistoryActivity;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.ui.activity.MainActivity;
import com.quabevel.dingzun.ui.activity.MemberActivity;
import com.quabevel.dingzun.ui.activity.ProfileActivity;
import com.quabevel.dingzun.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends ServerTest {
    private ActivityController<MainActivity> mController;
    private View mMine;

    private void openMineTab() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) mController.get().findViewById(R.id.tl_home)).getTabAt(2).select();
        for (Fragment f : mController.get().getSupportFragmentManager().getFragments()) {
            // Takes the view of the MineFragment found. If none is attached, mMine stays null and
            // later lookups throw.
            if (f instanceof MineFragment) mMine = f.getView();
        }
    }

    private void assertOpens(int id, Class<?> activity) {
        mMine.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so a later call sees only later
        // starts.
        assertEquals(activity.getName(), shadowOf(mController.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutShowsPlaceholdersAndAsksForLogin() {
        App.logout();
        openMineTab();
        assertEquals("未登录", ((TextView) mMine.findViewById(R.id.tv_name)).getText().toString());
        ImageView avatar = mMine.findViewById(R.id.iv_avatar);
        // With no user logged in, the avatar falls back to the built-in placeholder resource.
        assertEquals(R.drawable.home_icon_qgsh, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertOpens(R.id.tv_profile, LoginActivity.class);
        assertOpens(R.id.tv_order, LoginActivity.class);
        assertOpens(R.id.tv_settings, SettingActivity.class);
    }

    @Test
    public void loggedInRefreshesTheNameOnResumeAndOpensEntries() {
        User user = logIn();
        openMineTab();
        TextView name = mMine.findViewById(R.id.tv_name);
        assertEquals(user.cellphone, name.getText().toString());
        // Waits until App holds a different user object, meaning the refresh the tab started has
        // finished. Only then does the test change the name on the server.
        waitFor(() -> App.getLoginUser() != user);
        post("users/update_profile", user.auth_token, "name", "新昵称");
        // Pausing and resuming triggers the refresh that picks up the new name.
        mController.pause().resume();
        waitFor(() -> "新昵称".equals(name.getText().toString()));
        assertOpens(R.id.tv_profile, ProfileActivity.class);
        assertOpens(R.id.tv_favorite, FavoriteActivity.class);
        assertOpens(R.id.tv_history, HistoryActivity.class);
        assertOpens(R.id.tv_order, MemberActivity.class);
        assertOpens(R.id.tv_settings, SettingActivity.class);
    }
}
