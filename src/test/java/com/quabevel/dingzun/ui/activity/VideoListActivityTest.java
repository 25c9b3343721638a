/*
 * Checks the video list screen, both for a named category and with no category, using the row,
 * text and pull helpers from VideoFragmentTest. The category test loads the first page and then
 * scrolls to the end to load the next. It checks the end-of-list footer, pulls to refresh back to
 * the first page, and then stops the server. A page request that failed is sent again on a later
 * scroll to the end.
 */
package com.quabevel.dingzun.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import stubserver.StubServer;

import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.pull;
import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.row;
import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.text;
import static org.junit.Assert.assertEquals;

public class VideoListActivityTest extends ServerTest {

    @Test
    public void showsACategoryInTwoColumnsPagesAndRefreshes() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, VideoListActivity
                .newIntent(RuntimeEnvironment.getApplication(), "山水画", 1)).setup().get();
        assertEquals("山水画", activity.getSupportActionBar().getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // The grid shows two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        layout(activity);
        assertEquals("临摹《溪山行旅图》山水局部", text(row(rv, 0), R.id.tv_title));

        // Scrolling to the last position and laying out is what asks for the next page.
        rv.scrollToPosition(20);
        layout(activity);
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
        rv.scrollToPosition(25);
        layout(activity);
        assertEquals("山水写生：黄山", text(row(rv, 24), R.id.tv_title));
        // At 26 items, position 25 is the plain-text footer, so positions 0 to 24 are videos.
        assertEquals("没有更多了", ((TextView) row(rv, 25)).getText().toString());

        // A refresh drops back to the first page's 21 items.
        pull((SwipeRefreshLayout) rv.getParent());
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // page 1 again is followed by page 2, asked again when it failed
        server.stop();
        rv.scrollToPosition(20);
        layout(activity);
        waitFor(() -> "-2 | 网络连接异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        server = StubServer.start(URI.create(Constants.SERVER).getPort());
        // Scrolling away and back to the end makes the list ask for page 2 again, and this time it
        // succeeds.
        rv.scrollToPosition(0);
        layout(activity);
        rv.scrollToPosition(20);
        layout(activity);
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
    }

    @Test
    public void withoutACategoryShowsTheHotVideos() {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, VideoListActivity
                .newIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        assertEquals(activity.getString(R.string.title_video_list), activity.getSupportActionBar().getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        layout(activity);
        assertEquals("山水画中的房屋舟桥", text(row(rv, 0), R.id.tv_title));
    }
}
