/*
 * Password-change screen with three fields: old password, new password and confirmation. One
 * shared TextWatcher copies all three fields into mOldPwd, mPassword and mPwdConfirmation on each
 * edit. It also feeds the new password to the confirmation validator as its compare string, and it
 * enables submit only when every field has at least six characters. On submit, two checks must
 * pass before UserApi.changePwd is sent; success logs the user out and opens LoginActivity with
 * the cellphone from the response.
 */
package com.quabevel.dingzun.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.listener.TextWatcherEx;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.UIHelper;

import retrofit2.Call;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.et_old_pwd)
    EditText mEtOldPwd;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_pwd_confirmation)
    EditText mEtPwdConfirmation;
    @BindView(R.id.til_old_pwd)
    TextInputLayout mTilOldPwd;
    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;
    @BindView(R.id.til_pwd_confirmation)
    TextInputLayout mTilPwdConfirmation;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    /**
     * Cached copies of the field text, refreshed by mTextWatcher; changePassword reads these
     * instead of the EditTexts.
     */
    private String mOldPwd;
    private String mPassword;
    private String mPwdConfirmation;
    private UserApi mUserApi;
    /**
     * Created in initVariable, which runs before initView attaches mTextWatcher, so the watcher
     * never sees it null.
     */
    TextWatcherEx mTextWatcherPwdConfirm;

    public ChangePasswordFragment() {

    }

    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mOldPwd = mEtOldPwd.getText().toString();
            mPassword = mEtPassword.getText().toString();
            mPwdConfirmation = mEtPwdConfirmation.getText().toString();
            // Keeps the confirmation validator comparing against the current new password.
            mTextWatcherPwdConfirm.setCompareString(mPassword);
            // Example: old "abc123", new "abcdef" and confirmation "abcde" give lengths 6, 6 and
            // 5, so the button stays disabled until one more character is typed.
            if (mOldPwd.length() >= 6
                    && mPassword.length() >= 6
                    && mPwdConfirmation.length() >= 6) {
                setupBtnSubmit(true);
            } else {
                setupBtnSubmit(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        mUserApi = HttpRequest.create(UserApi.class);

        mTextWatcherPwdConfirm = TextWatcherEx.with(mTilPwdConfirmation)
                .setType(TextWatcherEx.TYPE_COMPARE_STRING)
                .setErrorMessage(getString(R.string.password_not_identical));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addToolbar(getString(R.string.title_change_password));
        setupBtnSubmit(false);
        // mTextWatcher is added to each field before the validators, and EditText runs its
        // listeners in the order they were added. On a confirmation edit, the compare string is
        // therefore refreshed before mTextWatcherPwdConfirm checks it.
        mEtOldPwd.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);
        mEtPwdConfirmation.addTextChangedListener(mTextWatcher);

        // These validators only show per-field errors for fewer than six characters; no
        // OnValidListener is added, so the button state comes only from mTextWatcher.
        mEtOldPwd.addTextChangedListener(TextWatcherEx.with(mTilOldPwd)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT)
                .setMinLimit(6)
                .setErrorMessage(getString(R.string.password_too_short)));
        mEtPassword.addTextChangedListener(TextWatcherEx.with(mTilPassword)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT)
                .setMinLimit(6)
                .setErrorMessage(getString(R.string.password_too_short)));
        mEtPwdConfirmation.addTextChangedListener(mTextWatcherPwdConfirm);
    }

    private void setupBtnSubmit(boolean enable) {
        UIHelper.setButtonEnable(mBtnSubmit, enable, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                changePassword();
                break;
        }
    }

    private void changePassword() {
        // Evaluated left to right: if the confirmation differs, the old-versus-new check is
        // skipped, so at most one of the two errors is set per click.
        if (!isPwdIdentical() || isOldAndNewIdentical()) {
            return;
        }

        Call<HttpResponse<User>> call = mUserApi.changePwd(mOldPwd, mPassword, mPwdConfirmation);
        // Registered so BaseFragment.onDestroy can cancel it.
        addCall(call);
        LoadingDialog.show(mContext);
        call.enqueue(new HttpCallback<HttpResponse<User>>(mContext) {
            @Override
            protected void onSuccess(final HttpResponse<User> data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Logout runs before LoginActivity starts, and LoginActivity is given the
                        // cellphone from the returned User.
                        App.logout();
                        LoadingDialog.dismissDialog();
                        startActivity(LoginActivity.newIntent(mContext, data.data.cellphone));
                    }
                });
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // Closes the loading dialog after the 500 ms post delay.
                dismissDialog();
            }

            @Override
            protected void onFinished() {
            }
        });
    }

    private boolean isPwdIdentical() {
        boolean identical = true;
        // On a mismatch the error is shown on the confirmation field and false is returned.
        if (!StringUtil.equals(mPassword, mPwdConfirmation)) {
            identical = false;
            mTilPwdConfirmation.setError(getString(R.string.password_not_identical));
            mTilPwdConfirmation.setErrorEnabled(true);
        }
        return identical;
    }

    private boolean isOldAndNewIdentical() {
        boolean identical = false;

        // Equal old and new passwords count as a failure, and the error goes on the old-password
        // field.
        if (StringUtil.equals(mPassword, mOldPwd)) {
            identical = true;
            mTilOldPwd.setError(getString(R.string.old_and_new_password_identical));
            mTilOldPwd.setErrorEnabled(true);
        }
        return identical;
    }
}
