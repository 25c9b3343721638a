/*
 * Checks that re-running App.onCreate keeps the user logged in, as a different User object
 * carrying the same auth token. It also checks that after App.logout, a restart leaves nobody
 * logged in.
 */
package com.quabevel.dingzun;

import com.quabevel.dingzun.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppTest extends ServerTest {

    @Test
    public void theLoginIsKeptAcrossARestartUntilLogout() {
        User user = logIn();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(App.isLogin());
        assertNotSame(user, App.getLoginUser());
        assertEquals(user.auth_token, App.getLoginUser().auth_token);

        App.logout();
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(App.isLogin());
        assertNull(App.getLoginUser());
    }
}
