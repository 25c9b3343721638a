/*
 * Keeps the process-wide login state. On start it restores the user from a JSON preference, and
 * login, updateUser and logout keep the static user, the login flag and that preference in step.
 * The flag is true exactly when a non-empty user JSON was stored. Logout writes an empty string,
 * so the next start reads the user as logged out.
 */
package com.quabevel.dingzun;

import android.app.Application;

import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {

    public static App mInstance;
    private static User sUser;
    private static boolean isLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init() so getInstance() already returns this instance while the user is
        // restored.
        mInstance = this;
        init();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false /* debug */);
    }

    private void init() {
        initUser();
    }

    public static App getInstance() {
        return mInstance;
    }

    private void initUser() {
        String userJson = PreferenceUtil.getString(Constants.USER);
        isLogin = StringUtil.isNotEmpty(userJson);
        if (isLogin) {
            sUser = GsonUtil.fromJson(userJson, User.class);
        }
    }

    public static User getLoginUser() {
        return sUser;
    }

    public static void login(User user) {
        sUser = user;
        String json = GsonUtil.toJson(sUser);
        PreferenceUtil.put(Constants.USER, json);
        isLogin = true;
    }

    public static void updateUser(User user) {
        // Ignored while logged out, so this call can never log a user in.
        if (isLogin) {
            sUser = user;
            String json = GsonUtil.toJson(sUser);
            PreferenceUtil.put(Constants.USER, json);
        }
    }

    public static void logout() {
        PreferenceUtil.put(Constants.USER, "");
        isLogin = false;
        sUser = null;
    }

    public static boolean isLogin() {
        return isLogin;
    }
}
