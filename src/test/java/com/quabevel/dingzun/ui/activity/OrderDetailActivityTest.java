/*
 * Checks that OrderDetailActivity shows its empty view for a user with no orders. After an order
 * is created through the API and the list is pulled to refresh, the row must appear and the empty
 * view must hide. At the end the refresh indicator must be off.
 */
package com.quabevel.dingzun.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static com.quabevel.dingzun.ui.fragment.VideoFragmentTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailActivityTest extends ServerTest {

    @Test
    public void showsTheEmptyViewThenOrdersAfterRefresh() throws Exception {
        User user = logIn();
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        // Waits until OkHttp's dispatcher has no running calls, then runs the main looper so
        // callbacks posted from the reply have run.
        waitFor(() -> ((OkHttpClient) HttpRequest.getInstance().callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_no_order).getVisibility());

        // Creates the order directly on the server, not through the UI; product 2 must show as the
        // yearly membership at ￥300.
        post("orders/pay", user.auth_token, "channel", "alipay", "product_id", "2");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // Turns the indicator on first, so the final check proves the activity turned it off once
        // loading finished.
        refresh.setRefreshing(true);
        pull(refresh);
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        layout(activity);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("包年会员", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("￥300/年", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // The empty view becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_no_order).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(refresh.isRefreshing());
    }
}
