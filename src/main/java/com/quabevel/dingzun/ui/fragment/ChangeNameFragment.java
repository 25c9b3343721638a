/*
 * Screen for renaming the user. The current name arrives as a fragment argument and prefills the
 * input, and a TextWatcherEx validator enables submit only while the text has at least two
 * characters. A click sends the new name through UserApi. On success the returned User goes to the
 * host ProfileActivity; after a short delay the dialog closes, a toast appears and the fragment
 * pops itself off the back stack.
 */
package com.quabevel.dingzun.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.listener.TextWatcherEx;
import com.quabevel.dingzun.ui.activity.ProfileActivity;
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.ToastUtil;
import com.quabevel.dingzun.utils.UIHelper;

import retrofit2.Call;

public class ChangeNameFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the current name.
     */
    private static final String EXTRA_NAME = "0";
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.text_input_layout)
    TextInputLayout mTextInputLayout;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    public ChangeNameFragment() {

    }

    public static Fragment newInstance(String name) {
        Fragment fragment = new ChangeNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_name;
    }

    @Override
    protected void initVariable() {
        // Runs after ButterKnife binding, so mEtContent is ready. It also runs before initView
        // attaches the validator, so the prefilled name does not enable the button; it stays
        // disabled until the user edits the text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEtContent.setText(bundle.getString(EXTRA_NAME));
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.change_user_name));
        // Starts disabled; from here on the validator's onValid callback toggles it.
        setupBtnSubmit(false);
        mEtContent.addTextChangedListener(TextWatcherEx.with(mTextInputLayout)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT)
                .setMinLimit(2)
                .setErrorMessage(R.string.user_name_too_short)
                .addOnValidListener(new TextWatcherEx.OnValidListener() {
                    @Override
                    public void onValid(boolean isValid) {
                        setupBtnSubmit(isValid);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Only btn_submit is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_submit:
                updateName();
                break;
        }
    }

    private void updateName() {
        String name = mEtContent.getText().toString();
        LoadingDialog.show(mContext);
        UserApi api = HttpRequest.create(UserApi.class);
        Call<HttpResponse<User>> call = api.updateName(name);
        // Registered so BaseFragment.onDestroy can cancel it if the fragment is destroyed.
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<User>>(mContext) {
            @Override
            protected void onSuccess(HttpResponse<User> data) {
                ((ProfileActivity) getActivity()).handleProfile(data.data);
                // The 500 ms post delays closing the dialog, the toast and the back-stack pop
                // together.
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        ToastUtil.ShortToast(R.string.change_name_success);
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // Closes the loading dialog after the same 500 ms delay.
                dismissDialog();
            }

            @Override
            protected void onFinished() {
            }
        });
    }

    private void setupBtnSubmit(boolean enable) {
        // Passing this makes the fragment the button's click listener, so clicks reach onClick.
        UIHelper.setButtonEnable(mBtnSubmit, enable, this);
    }
}
