/*
 * Tests MemberActivity's product list and purchase flow. Tapping buy shows a payment fragment, and
 * paying starts PaymentActivity for a result. That activity is really built in Robolectric and its
 * result is fed back, which must lead to the failure dialog. The server's order list must then
 * hold one unpaid order. A second test logs in as a member and checks the renew label, the expiry
 * text and the yearly price.
 */
package com.quabevel.dingzun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pingplusplus.android.PaymentActivity;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.ui.view.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberActivityTest extends ServerTest {
    /**
     * Set by openAndGetFirstRow and read by the tests afterwards.
     */
    private MemberActivity mActivity;

    /**
     * Waits for pending replies, then lays the activity out so the RecyclerView has bound view
     * holders; otherwise findViewHolderForAdapterPosition returns null.
     */
    private View openAndGetFirstRow() {
        mActivity = Robolectric.buildActivity(MemberActivity.class).setup().get();
        RecyclerView rv = mActivity.findViewById(R.id.recycler_view);
        waitForReplies();
        layout(mActivity);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingRecordsAnUnpaidOrderAndShowsTheFailure() {
        User user = logIn();
        View row = openAndGetFirstRow();
        assertEquals("包月会员", text(row, R.id.tv_product_name));
        assertEquals("￥19.90/月", text(row, R.id.tv_price));
        assertEquals("购买", text(row, R.id.btn_buy));
        assertEquals("您还不是会员", text(mActivity.getWindow().getDecorView(), R.id.tv_member_status));

        row.findViewById(R.id.btn_buy).performClick();
        // Runs the posted work that shows the payment fragment in fragment_container.
        shadowOf(getMainLooper()).idle();
        View pay = mActivity.findViewById(R.id.fragment_container);
        assertEquals("合计：￥19.90", text(pay, R.id.tv_price));
        pay.findViewById(R.id.btn_pay).performClick();
        // peek leaves the intent queued, so the getNext call on the next line still finds it.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent payment = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // Runs PaymentActivity with the same intent and hands its result code and data back to
        // MemberActivity as if it had returned.
        Activity billing = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        shadowOf(mActivity).receiveResult(payment, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付失败，请检查是否安装了相应的支付应用！", text(dialog.getWindow().getDecorView(), R.id.tv_result));
        JsonArray orders = get("orders", user.auth_token).getAsJsonArray("data");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertFalse(order.get("paid").getAsBoolean());
        // The total is stored in cents: ￥19.90 on screen is 1990 on the server.
        assertEquals(1990, order.get("total").getAsInt());

        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.order_detail, 0);
        assertEquals(OrderDetailActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipSeesTheExpiryAndRenew() {
        logInAsMember();
        View row = openAndGetFirstRow();
        assertEquals("续费", text(row, R.id.btn_buy));
        TextView status = mActivity.findViewById(R.id.tv_member_status);
        // The expiry arrives after the list does, so the test waits; the prefix only requires a
        // date beginning with 2.
        waitFor(() -> status.getText().toString().startsWith("会员有效期至2"));

        // The second row is the yearly product; buying it must carry ￥300 into the payment
        // fragment.
        View year = ((RecyclerView) mActivity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("￥300/年", text(year, R.id.tv_price));
        year.findViewById(R.id.btn_buy).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("合计：￥300", text(mActivity.findViewById(R.id.fragment_container), R.id.tv_price));
    }
}
