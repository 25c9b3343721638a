/*
 * Exercises HistoryActivity against the server. The first test covers paging with a refused then
 * repeated next-page request, the progress text derived from saved seconds, and opening and
 * removing a row. The second uses an existing account to check how a deleted video's entry is
 * shown, and that a recycled row view is switched correctly between a live video and the deleted
 * one.
 */
package com.quabevel.dingzun.ui.activity;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class HistoryActivityTest extends ServerTest {

    @Test
    public void pagesShowsProgressOpensAndRemoves() {
        User user = logIn();
        for (int id = 1; id <= 21; id++) {
            // Video 21 gets 3900 s of progress and the others 30 s, so both progress texts can be
            // checked.
            post("videos/" + id + "/history", user.auth_token, "last_progress", id == 21 ? "3900" : "30");
        }
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        layout(a);
        user = failNextPageThenAskAgain(rv, user);
        waitFor(() -> rv.getAdapter().getItemCount() == 22);

        View row = scrollTo(rv, 0);
        assertEquals("临摹《溪山行旅图》山水局部", text(row, R.id.tv_title));
        // 3900 s is 65 minutes, shown as 1 hour 5 minutes.
        assertEquals("上次观看至1小时5分钟", text(row, R.id.tv_last_progress));
        // 30 s is below one minute, so the text says less than a minute.
        assertEquals("上次观看至不足1分钟", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tv_last_progress));
        row.findViewById(R.id.iv_cover).performClick();
        assertEquals(VideoDetailActivity.newIntent(a, 21).toUri(0), shadowOf(a).getNextStartedActivity().toUri(0));

        row.findViewById(R.id.tv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        assertFalse(get("histories?per_page=30", user.auth_token).get("data").toString().contains("溪山行旅图"));
    }

    @Test
    public void showsADeletedVideoWithoutProgressOrRemoveAndAReusedRowWithThem() throws Exception {
        // Logs in with an account the server already holds; its history is expected to include an
        // entry for a deleted video.
        User user = logIn("13800000000", "123456");
        post("videos/1/history", user.auth_token, "last_progress", "30");
        post("videos/2/history", user.auth_token, "last_progress", "30");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 3);
        // The deleted video's row sits second from the end of the adapter.
        int deleted = rv.getAdapter().getItemCount() - 2;
        View row = scrollTo(rv, deleted);
        assertEquals("该视频已被删除", text(row, R.id.tv_title));
        assertEquals("2017-05-02", text(row, R.id.tv_date));
        // A deleted video's row hides both the progress and the remove views.
        assertEquals(View.GONE, row.findViewById(R.id.tv_last_progress).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_remove).getVisibility());

        // one more video watched: after a refresh the deleted video's row shows a live one
        post("videos/3/history", user.auth_token, "last_progress", "30");
        // The list's direct parent is the SwipeRefreshLayout; pull, shared from VideoFragmentTest,
        // triggers the refresh.
        pull((SwipeRefreshLayout) rv.getParent());
        // One new entry arrives at the top, so every row moves down one and the deleted video sits
        // at deleted + 1.
        waitFor(() -> rv.getAdapter().getItemCount() == deleted + 3);
        // The same view is reused at that position, now bound to a live entry, so its hidden views
        // must be shown again.
        assertSame(row, scrollTo(rv, deleted));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_last_progress).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_remove).getVisibility());
        // The deleted video's date at its new position confirms the shift.
        assertEquals("2017-05-02", text(scrollTo(rv, deleted + 1), R.id.tv_date));

        // and once that history is removed, the deleted video again, opening nothing
        scrollTo(rv, 0).findViewById(R.id.tv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing the newest entry shifts rows back up, so the deleted video returns to position
        // deleted in that same view.
        waitFor(() -> rv.getAdapter().getItemCount() == deleted + 2);
        assertSame(row, scrollTo(rv, deleted));
        assertEquals("该视频已被删除", text(row, R.id.tv_title));
        row.findViewById(R.id.iv_cover).performClick();
        row.findViewById(R.id.tv_title).performClick();
        // Clicking the cover and title of a deleted video's row must start no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Scrolls, lays out so the row is bound, and returns its view.
     */
    private static View scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        layout((Activity) rv.getContext());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
