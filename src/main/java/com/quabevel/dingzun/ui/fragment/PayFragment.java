/*
 * Shows a product's total price and, on pay, asks the server for a payment charge and hands it to
 * the Pingpp SDK. The product comes in through the arguments set by newFragment and is read back
 * in initVariable. That read must happen before initView formats the price. The chosen channel
 * lives in mChannel: the radio group writes it and pay reads it. A tap on the blank view acts as
 * back.
 */
package com.quabevel.dingzun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.MemberApi;
import com.quabevel.dingzun.bean.Product;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpStringCallback;
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.ToastUtil;
import com.pingplusplus.android.Pingpp;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PayFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.btn_pay)
    Button mBtnPay;

    @BindView(R.id.tv_price)
    TextView mTvPrice;

    @BindView(R.id.rg_payment)
    RadioGroup mRgPayment;

    private Product mProduct;
    private MemberApi mApi;
    private String mChannel = Constants.CHANNEL_ALIPAY;

    /**
     * This is the bundle key for the product. newFragment writes it and initVariable reads it, so
     * both must use this constant.
     */
    private static final String EXTRA_PRODUCT = "0";

    public static Fragment newFragment(Product product) {
        PayFragment fragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PRODUCT, product);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initVariable() {
        // Arguments are set only when the fragment is built through newFragment; otherwise
        // getArguments returns null here.
        mProduct = getArguments().getParcelable(EXTRA_PRODUCT);
        mApi = HttpRequest.create(MemberApi.class);
    }

    @Override
    protected void initView(Bundle state) {
        String price;
        // A whole price drops its decimals. For example, 30.0 % 1 is 0, so it shows as 30 through
        // total_price, while 29.9 goes through total_price_with_decimals.
        if (mProduct.getPrice() % 1 == 0) {
            price = getString(R.string.total_price, (int) mProduct.getPrice());
        } else {
            price = getString(R.string.total_price_with_decimals, mProduct.getPrice());
        }
        mTvPrice.setText(price);

        mRgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only rb_alipay sets the channel; any other checked id leaves mChannel as it was.
                switch (checkedId) {
                    case R.id.rb_alipay:
                        mChannel = Constants.CHANNEL_ALIPAY;
                        break;

                }
            }
        });
    }

    @OnClick({R.id.blank_view, R.id.btn_pay})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blank_view:
                getActivity().onBackPressed();
                break;

            case R.id.btn_pay:
                pay();
                break;

        }
    }

    private void pay() {
        // The CHANNEL_WX branch only shows a short toast and sends no request.
        if (mChannel.equals(Constants.CHANNEL_WX)) {
            ToastUtil.ShortToast("微信支付还未开通");
        } else {
            Pingpp.enableDebugLog(false);

            // The request carries the channel and the product id. On success, the string body is
            // passed unchanged to Pingpp.createPayment along with the host activity.
            Call<ResponseBody> call = mApi.pay(mChannel, mProduct.id);
            addCall(call);
            LoadingDialog.show(mContext);
            call.enqueue(new HttpStringCallback<ResponseBody>(mContext) {
                @Override
                protected void onSuccess(String data) {
                    Pingpp.createPayment(PayFragment.this.getActivity(), data);
                }

                // Closes the loading dialog opened before enqueue and attaches this fragment again
                // as the pay button's click listener.
                @Override
                protected void onFinished() {
                    PayFragment.this.dismissDialog();
                    mBtnPay.setOnClickListener(PayFragment.this);
                }
            });
        }
    }
}
