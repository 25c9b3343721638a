/*
 * Opens ExpertDetailActivity with type 1 and then type 2, each with its own id, and checks that
 * the name and description come from the server's reply.
 */
package com.quabevel.dingzun.ui.activity;

import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class ExpertDetailActivityTest extends ServerTest {

    @Test
    public void showsAnExpertForType1AndAPainterForType2() {
        String[][] shown = {{"李清", "花鸟画家，擅长工笔花鸟。"}, {"陈墨", "青年画家，作品多次入选全国美展。"}};
        // Indexed by type - 1: type 1 uses id 2, and type 2 uses id 1.
        int[] ids = {2, 1};
        for (int type = 1; type <= 2; type++) {
            ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, ExpertDetailActivity
                    .newIntent(RuntimeEnvironment.getApplication(), ids[type - 1], type)).setup().get();
            TextView name = a.findViewById(R.id.tv_name);
            // The name is filled only once the reply arrives and its callback runs on the looper.
            waitFor(() -> name.getText().length() > 0);
            assertEquals(shown[type - 1][0], name.getText());
            assertEquals(shown[type - 1][1], ((TextView) a.findViewById(R.id.tv_description)).getText());
        }
    }
}
