/*
 * Shows membership products and the user's VIP status, and handles the payment result returned by
 * the Ping++ SDK. loadData requests the product list and the profile, with a loading dialog
 * covering the profile request. onActivityResult maps the payment outcome onto one shared
 * ConfirmDialog, which setupDialog sizes against the screen and showAnima animates. On success, a
 * delayed profile reload sets mIsPaid, so the profile callback then reports success with the new
 * VIP expiry, or reports an order error if the reload fails.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.MemberApi;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.MemberAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.view.ConfirmDialog;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.ui.view.MdStyleProgress;
import com.quabevel.dingzun.utils.DateUtil;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 会员申请
 */
public class MemberActivity extends BaseActivity {

    private MemberApi mMemberApi;
    private UserApi mUserApi;

    @BindView(R.id.iv_member)
    ImageView mIvMember;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_member_status)
    TextView mTvStatus;

    //产品列表
    private List<Product> mProductList = new ArrayList<>();
    /**
     * The adapter is given mProductList itself, and loadProduct refills that same list in place
     * and then notifies the adapter.
     */
    private MemberAdapter mMemberAdapter;
    /**
     * A single dialog is reused for every payment outcome; only its message and animation change.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Screen size in pixels, read once in initVariable and used by setupDialog.
     */
    private int screenWidth;
    private int screenHeight;

    //支付是否成功
    private Boolean mIsPaid = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MemberActivity.class);
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        mMemberApi = HttpRequest.create(MemberApi.class);
        mUserApi = HttpRequest.create(UserApi.class);
        confirmDialog = new ConfirmDialog(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Both values come from the display metrics, so rotating the screen later does not update
        // them.
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_member));
        // The menu comes from onCreateOptionsMenu, and this listener handles its items.
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
        setupRv();
    }

    private void setupRv() {
        mMemberAdapter = new MemberAdapter(this, R.layout.item_member, mProductList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mMemberAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadProduct();
        // The dialog covers the profile request; getProfile's callbacks dismiss it.
        LoadingDialog.show(this);
        getProfile();
    }

    private void loadProduct() {
        Call<HttpResponse<List<Product>>> call = mMemberApi.getProductList();
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<List<Product>>>(this) {
            @Override
            protected void onSuccess(HttpResponse<List<Product>> body) {
                mProductList.clear();
                mProductList.addAll(body.data);
                mMemberAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Ping++ request code with RESULT_OK is handled; any other pay_result string, or
        // any other result code, leaves the screen unchanged.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                switch (result) {
                    case "success":
                        onPaySuccess();
                        break;
                    case "fail":
                        confirmDialog.show();
                        // Each failure branch shows the dialog, positions it, sets the message and
                        // then plays the failure animation.
                        setupDialog();
                        confirmDialog.setMessage("支付失败，请重新支付！");
                        showAnima(false);
                        break;
                    case "invalid":
                        confirmDialog.show();
                        setupDialog();
                        confirmDialog.setMessage("支付失败，请检查是否安装了相应的支付应用！");
                        showAnima(false);
                        break;
                }
            }
        }
    }

    /**
     * Marks success for the caller, then refreshes the profile after 2000 ms. mIsPaid is set inside
     * the delayed task, so the profile load from loadData never shows the payment messages.
     */
    public void onPaySuccess() {
        confirmDialog.show();
        setupDialog();
        confirmDialog.setMessage("订单处理中");
        //返回结果标记支付成功
        setResult(RESULT_OK);

        //支付成功后刷新个人信息
        post(new Runnable() {
            @Override
            public void run() {
                mIsPaid = true;
                getProfile();
            }
        }, 2000);
    }

    //获取个人信息
    public void getProfile() {
        Call<HttpResponse<User>> call = mUserApi.getProfile();
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> body) {
                handleUser(body.data);
                EventBus.getDefault().post(new UserEvent(UserEvent.UPDATE_PROFILE));
                dismissDialog();
                // mIsPaid is true only after the delayed task in onPaySuccess, so the first
                // profile load shows no payment message.
                if (mIsPaid) {
                    //弹出支付成功
                    confirmDialog.setMessage("支付成功！");
                    // The expiry shown comes from the freshly loaded user, so it reflects the
                    // purchase just made.
                    confirmDialog.showEffectiveTime(DateUtil.getDateStringFromTZ(body.data.vip_expire));
                    showAnima(true);
                }
            }

            @Override
            protected void onFinished() {
                dismissDialog();
                // Runs after the request ends, dismissing the loading dialog and popping the
                // fragment back stack.
                getSupportFragmentManager().popBackStack();
            }

            @Override
            public void onFailure(Call<HttpResponse<User>> call, Throwable t) {
                // A failed reload after payment changes the dialog to an order-error message with
                // the failure animation; otherwise nothing is shown.
                if (mIsPaid) {
                    confirmDialog.setMessage("订单错误，请稍候查看！");
                    showAnima(false);
                }
            }
        });
    }

    public void handleUser(User user) {
        App.updateUser(user);
        // Only VIP users change the icon and status text; for others the layout's default views
        // stay as they are.
        if (user.is_vip) {
            String expire = DateUtil.getDateStringFromTZ(user.vip_expire);
            mIvMember.setImageResource(R.drawable.members_icon_smile);
            mTvStatus.setText(getString(R.string.member_expire, expire));
        }
    }

    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.order_detail:
                    startActivity(OrderDetailActivity.newIntent(MemberActivity.this));
                    break;
            }
            // Returning true marks every item click as handled, including ids other than
            // order_detail.
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    private void showAnima(Boolean status) {
        if (status) {
            // Success sets LoadSuccess and plays startAnima, and failure sets LoadFail and plays
            // failAnima.
            confirmDialog.progress.setStatus(MdStyleProgress.Status.LoadSuccess);
            confirmDialog.progress.startAnima();
        } else {
            confirmDialog.progress.setStatus(MdStyleProgress.Status.LoadFail);
            confirmDialog.progress.failAnima();
        }
    }

    private void setupDialog() {
        Window dialogWindow = confirmDialog.getWindow();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        // Example on a 1080 by 1920 screen: x = 64, y = 129 (y is also taken from the width),
        // width = 950 and height = 1459 after casting to int, which leaves about 66 px on the
        // right.
        p.x = (int) (0.06 * screenWidth);        // 新位置X坐标
        p.y = (int) (0.12 * screenWidth);
        p.width = (int) (0.88 * screenWidth);     // 宽度
        p.height = (int) (0.76 * screenHeight);   // 高度
        dialogWindow.setAttributes(p);
    }

}
