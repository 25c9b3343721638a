/*
 * Tests SearchResultActivity's result grid: paging, the sort and category drop-down filters, and
 * an error view that retries on tap. open seeds the category list in preferences, launches with a
 * query, and caches the drop-down menu's parts by child index. The helpers depend on that layout:
 * child 0 is the tab bar, child 2 is the content, and the content's first child is the result
 * list.
 */
package com.quabevel.dingzun.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SearchResultActivityTest extends ServerTest {
    private SearchResultActivity mActivity;
    private ViewGroup mMenu;
    private ViewGroup mContent;
    private RecyclerView mRv;

    private void open(String query) {
        // Seeds two categories so the second drop-down tab has options to choose.
        PreferenceUtil.put("category", "[{\"id\":1,\"name\":\"山水画\"},{\"id\":6,\"name\":\"名家讲堂\"}]");
        mActivity = Robolectric.buildActivity(SearchResultActivity.class,
                SearchResultActivity.newIntent(RuntimeEnvironment.getApplication(), query)).setup().get();
        mMenu = mActivity.findViewById(R.id.drop_down_menu);
        mContent = (ViewGroup) mMenu.getChildAt(2);
        mRv = (RecyclerView) mContent.getChildAt(0);
    }

    /** Waits until the loading cover over the results is gone. */
    private void loaded() {
        waitFor(() -> mContent.getChildCount() == 3);
        // Lays the activity out so that firstTitle finds a bound first row.
        layout(mActivity);
    }

    private int count() {
        // The adapter holds one item more than the hits, so 21 items mean 20 hits.
        return mRv.getAdapter().getItemCount() - 1;
    }

    private String firstTitle() {
        return ((TextView) mRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Taps tab number tab, then picks row option in that tab's list. The lists sit in the last
     * child of the content, one per tab at the tab's index. Returns the tab label, which changes
     * to the chosen option.
     */
    private String choose(int tab, int option) {
        TextView tabView = (TextView) ((ViewGroup) mMenu.getChildAt(0)).getChildAt(tab);
        tabView.performClick();
        layout(mActivity);
        RecyclerView popup = (RecyclerView) ((ViewGroup) mContent.getChildAt(mContent.getChildCount() - 1)).getChildAt(tab);
        popup.findViewHolderForAdapterPosition(option).itemView.performClick();
        loaded();
        return tabView.getText().toString();
    }

    @Test
    public void showsTheHitsInTwoColumnsAndPages() {
        open("山水");
        loaded();
        assertEquals(2, ((GridLayoutManager) mRv.getLayoutManager()).getSpanCount());
        // The first page has 20 hits; scrolling to position 20 must load a second page, bringing
        // the total to 30.
        assertEquals(20, count());
        assertEquals("山水画入门：工具与材料", firstTitle());
        mRv.scrollToPosition(20);
        layout(mActivity);
        waitFor(() -> count() == 30);
    }

    @Test
    public void sortAndCategoryChoicesFilterTheQuery() {
        open("山水");
        loaded();
        // Filters combine: after the category is chosen, only 3 hits remain under the newest sort,
        // and going back to the default sort keeps the category filter but puts episode 1 first.
        assertEquals("播放多", choose(0, 1));
        assertEquals("山水画中的房屋舟桥", firstTitle());
        assertEquals(20, count());
        assertEquals("新发布", choose(0, 2));
        assertEquals("名家讲堂：黄宾虹山水 第3集", firstTitle());
        assertEquals("名家讲堂", choose(1, 2));
        assertEquals(3, count());
        assertEquals("名家讲堂：黄宾虹山水 第3集", firstTitle());
        assertEquals("默认排序", choose(0, 0));
        assertEquals(3, count());
        assertEquals("名家讲堂：黄宾虹山水 第1集", firstTitle());
    }

    @Test
    public void aFailedSearchShowsTheErrorViewWhoseTapRetries() throws Exception {
        // Stops the stub and binds a plain HttpServer on the same port that answers every request
        // with 503.
        int port = URI.create(Constants.SERVER).getPort();
        server.stop();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        down.createContext("/", ex -> {
            // A length of -1 means the response has no body.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        try {
            open("山水");
            waitFor(() -> mActivity.findViewById(R.id.error_tips) != null);
            // The toast shows the HTTP status code and its reason phrase.
            assertEquals("503 | Service Unavailable", ShadowToast.getTextOfLatestToast());
        } finally {
            down.stop(0);
            // The stub is restarted in finally so the retry below, and later tests, have a server
            // even if an assertion fails.
            server = StubServer.start(port);
        }
        ((View) mActivity.findViewById(R.id.error_tips).getParent()).performClick();
        loaded();
        assertEquals(20, count());
        assertNull(mActivity.findViewById(R.id.error_tips));
    }
}
