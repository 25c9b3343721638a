/*
 * Lists the member's orders in a vertical, divided list fetched with MemberApi.getOrderList, both
 * on the first load and on each swipe-to-refresh. Both triggers go through getOrderDetail. It
 * refills mOrderList, the list instance the adapter was built over, and notifies the adapter. When
 * the request finishes, showView picks between the list and the no-orders layout, and the refresh
 * spinner is turned off. onSuccess uses mOrderAdapter, which setupRv creates.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.MemberApi;
import com.quabevel.dingzun.bean.Order;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.OrderAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private OrderAdapter mOrderAdapter;

    /**
     * The adapter is built over this instance, so responses clear and refill it in place instead
     * of assigning a new list.
     */
    private List<Order> mOrderList = new ArrayList<>();
    @BindView(R.id.layout_no_order)
    RelativeLayout mRlNoOrder;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private MemberApi mMemberApi;

    public static Intent newIntent(Context context) {
        return new Intent(context, OrderDetailActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        mMemberApi = HttpRequest.create(MemberApi.class);
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_order_detail));
        setupRv();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same request as the first load; the spinner is reset in
                // onFinished.
                getOrderDetail();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        getOrderDetail();
    }

    private void getOrderDetail() {
        Call<HttpResponse<List<Order>>> call = mMemberApi.getOrderList();
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Order>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Order>> data) {
                // Clearing first makes a refresh replace the previous orders instead of appending
                // to them.
                mOrderList.clear();
                mOrderList.addAll(data.data);
                mOrderAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinished() {
                // Visibility is decided from whatever mOrderList holds at this point, so if
                // onSuccess did not run, the earlier orders decide it.
                showView();
                // The spinner reset is queued through post rather than called directly in the
                // callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }


    private void setupRv() {
        // Each order is bound into an item_order row from the shared mOrderList.
        mOrderAdapter = new OrderAdapter(this, R.layout.item_order, mOrderList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mOrderAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Reveals the list only once there is at least one order. An empty list shows the no-orders
     * view again.
     */
    private void showView() {
        // On the empty branch mRefreshLayout keeps whatever visibility it already had.
        if (!mOrderList.isEmpty()) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRlNoOrder.setVisibility(View.INVISIBLE);
        } else {
            mRlNoOrder.setVisibility(View.VISIBLE);
        }
    }

}
