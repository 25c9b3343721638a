/*
 * Loads the articles list from the server, pages it by scrolling to its end, and refreshes it. It
 * then opens the first article's detail screen and checks the title, the date and the HTML loaded
 * into the WebView.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ArticlesActivityTest extends ServerTest {

    @Test
    public void pagesRefreshesAndOpensTheDetailWithItsHtml() {
        ArticlesActivity a = Robolectric.buildActivity(ArticlesActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_articles);
        // 21 items: the first page plus one trailing row, which later reads 没有更多了 at position 25.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        layout(a);
        // Laying out before and after the scroll creates the rows; reaching the last one makes the
        // list ask for the next page.
        rv.scrollToPosition(20);
        layout(a);
        // Five more articles arrive, and the trailing row moves to position 25.
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
        rv.scrollToPosition(25);
        layout(a);
        assertEquals("没有更多了", ((TextView) rv.findViewHolderForAdapterPosition(25).itemView).getText());

        // A refresh drops the second page, so the count returns to 21.
        a.onRefresh();
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(21, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        layout(a);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("年度教学计划发布", ((TextView) row.findViewById(R.id.tv_title)).getText());
        row.performClick();

        // Robolectric only records started intents, so the recorded intent is used to build the
        // detail activity by hand.
        Intent detail = shadowOf(a).getNextStartedActivity();
        ArticleDetailActivity d = Robolectric.buildActivity(ArticleDetailActivity.class, detail).setup().get();
        TextView title = d.findViewById(R.id.tv_article_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("年度教学计划发布", title.getText());
        assertEquals("2017-04-16", ((TextView) d.findViewById(R.id.tv_time)).getText());
        WebView web = d.findViewById(R.id.web_view);
        assertEquals("<h3>年度教学计划发布</h3><p>年度教学计划发布的详细内容。</p>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

}
