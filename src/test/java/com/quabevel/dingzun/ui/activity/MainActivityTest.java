package com.quabevel.dingzun.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.utils.GsonUtil;
import com.quabevel.dingzun.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ServerTest {

    @Test
    public void launchRestoresTheStoredLoginAndOpensOnTheMiddleTab() {
        User user = signUp(newCellphone());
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
            assertTrue(tab.getCompoundDrawables()[1] != null);
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_home)).getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
