/*
 * Has a new user favorite videos 1 to 21, then checks FavoriteActivity. Covered are paging
 * (including a next-page request refused after the session ends and asked again after logging back
 * in), opening a row's video, and removing it after the confirmation dialog, verified against the
 * server's list.
 */
package com.quabevel.dingzun.ui.activity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteActivityTest extends ServerTest {

    @Test
    public void pagesOpensAndRemovesAfterConfirmation() {
        User user = logIn();
        for (int id = 1; id <= 21; id++) {
            post("videos/" + id + "/add_favorite", user.auth_token);
        }
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        layout(a);
        // The user is replaced because the old token's session was ended on the server.
        user = failNextPageThenAskAgain(rv, user);
        waitFor(() -> rv.getAdapter().getItemCount() == 22);

        rv.scrollToPosition(0);
        layout(a);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The most recently favorited video, id 21, is expected first.
        assertEquals("临摹《溪山行旅图》山水局部", ((TextView) row.findViewById(R.id.tv_title)).getText());
        row.findViewById(R.id.tv_title).performClick();
        // Intent does not define value equality, so the two are compared through their toUri(0)
        // strings.
        assertEquals(VideoDetailActivity.newIntent(a, 21).toUri(0), shadowOf(a).getNextStartedActivity().toUri(0));

        row.findViewById(R.id.tv_remove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // per_page=30 fetches all remaining favorites on one page, so the check sees id 20 present
        // and id 21 gone.
        String held = get("videos/favorites?per_page=30", user.auth_token).get("data").toString();
        assertFalse(held.contains("\"id\":21,"));
        assertTrue(held.contains("\"id\":20,"));
    }

}
