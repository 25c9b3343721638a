/*
 * Tests the home video tab of the main screen: category icons, news items, category rows with the
 * expert and painter rows between them, and each banner page's target. It also covers menu actions
 * that depend on login, the contact dialog, and pull to refresh, plus a case where the server has
 * only one category. It also holds static helpers that other tests share: pull, layout, row, text
 * and assertOpened.
 */
package com.quabevel.dingzun.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.ui.activity.ArticleDetailActivity;
import com.quabevel.dingzun.ui.activity.FavoriteActivity;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.ui.activity.MainActivity;
import com.quabevel.dingzun.ui.activity.SearchActivity;
import com.quabevel.dingzun.ui.activity.VideoDetailActivity;
import com.quabevel.dingzun.ui.activity.VideoListActivity;
import com.quabevel.dingzun.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class VideoFragmentTest extends ServerTest {

    @Test
    public void showsTheHomeAndOpensWhatIsTapped() throws Exception {
        App.logout();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_category);
        // The home list settles at 9 items.
        waitFor(() -> rv.getAdapter().getItemCount() == 9);
        // An 8000 px tall window lays out every row. Otherwise row() finds no view holder for rows
        // off screen and throws.
        layout(activity, 8000);
        ViewGroup icons = activity.findViewById(R.id.ll_category);
        assertEquals(5, icons.getChildCount());
        assertEquals("山水画", text(icons.getChildAt(0), R.id.tv_category_name));
        // Called on the whole list, text() returns the first view with that id in any row.
        assertEquals("年度教学计划发布", text(rv, R.id.tv_item1_name));
        assertEquals("线上讲座回放上线", text(rv, R.id.tv_item2_name));
        // rows: categories with the experts' row second and the painter's row fourth
        assertEquals("山水画", text(row(rv, 1), R.id.tv_category_name));
        assertEquals(4, ((ViewGroup) row(rv, 2).findViewById(R.id.ll_expert)).getChildCount());
        assertEquals("花鸟画", text(row(rv, 3), R.id.tv_category_name));
        assertEquals("陈墨", text(row(rv, 4), R.id.tv_ad_title));

        // The banner's first child is the ViewPager that holds the pages.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        Class<?>[] targets = {WebViewActivity.class, VideoDetailActivity.class, VideoListActivity.class};
        // Banner pages 0, 1 and 2 open the web view, a video detail and a video list, in that
        // order.
        for (int i = 0; i < 3; i++) {
            banner.setCurrentItem(i, false);
            layout(activity, 8000);
            for (int j = 0; j < banner.getChildCount(); j++) {
                // Clicks only the page whose left edge equals the pager's scroll, which is the one
                // on screen.
                if (banner.getChildAt(j).getLeft() == banner.getScrollX()) banner.getChildAt(j).performClick();
            }
            assertOpened(activity, targets[i]);
        }
        icons.getChildAt(0).performClick();
        // The extra named "1" carries the category id: 1 for the first icon, 2 for the more link
        // in row 3.
        assertEquals(1, assertOpened(activity, VideoListActivity.class).getIntExtra("1", 0));
        row(rv, 3).findViewById(R.id.tv_more).performClick();
        assertEquals(2, assertOpened(activity, VideoListActivity.class).getIntExtra("1", 0));
        ((View) activity.findViewById(R.id.tv_item2_name).getParent()).performClick();
        assertOpened(activity, ArticleDetailActivity.class);
        activity.findViewById(R.id.tv_search).performClick();
        assertOpened(activity, SearchActivity.class);
        // The collect item opens login while logged out and favourites once logged in.
        shadowOf(activity).clickMenuItem(R.id.collect);
        assertOpened(activity, LoginActivity.class);
        logIn();
        shadowOf(activity).clickMenuItem(R.id.collect);
        assertOpened(activity, FavoriteActivity.class);
        shadowOf(activity).clickMenuItem(R.id.contact);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        // A one-element array, so the anonymous observer can change the count.
        int[] changes = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        pull((SwipeRefreshLayout) rv.getParent());
        // Waits for at least one full data-change notice after the refresh. The list holds 9 items
        // again.
        waitFor(() -> changes[0] > 0);
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    @Test
    public void aSingleCategoryIsFollowedByTheExpertAndPainterRows() {
        List<?> categories = serverList("categories");
        // Keeps only the first category in the list returned by serverList.
        categories.subList(1, categories.size()).clear();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rv = activity.findViewById(R.id.rv_category);
            // With one category, the list has 4 items and the painter row moves up to position 3.
            waitFor(() -> rv.getAdapter().getItemCount() == 4);
            layout(activity, 8000);
            assertEquals("陈墨", text(row(rv, 3), R.id.tv_ad_title));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    /** Pulls to refresh: what the layout calls when the user's drag ends far enough down. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the layout's private mListener through reflection. This depends on that field name
        // in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void layout(Activity activity, int height) {
        View decor = activity.getWindow().getDecorView();
        // Measures the decor view at exactly 720 by height px and lays it out at the origin, so
        // list rows are created and bound.
        decor.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(height, EXACTLY));
        decor.layout(0, 0, 720, height);
    }

    public static View row(RecyclerView rv, int position) {
        // The holder is null for a position that is not laid out, and this line then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Intent assertOpened(Activity activity, Class<?> screen) {
        // Consumes the next started intent. If nothing was started, it is null and the next line
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
