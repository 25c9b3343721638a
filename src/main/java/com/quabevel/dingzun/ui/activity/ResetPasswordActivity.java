/*
 * Resets a password with a cellphone number, a verification code requested for that number, and a
 * new password typed twice. One TextWatcher copies the four inputs into fields on every edit and
 * enables submit only when all the lengths are met; TextWatcherEx instances show errors on each
 * field. sendToken asks for a code, and handleToken then starts a countdown of expires_in seconds,
 * during which the send label cannot be clicked. resetPassword checks that the passwords match and
 * sends all four values. On success it logs in with the returned user, posts a login event and
 * closes the screen.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.bean.Token;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.listener.TextWatcherEx;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.KeyBoardUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.til_cellphone)
    TextInputLayout mTilCellphone;
    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;
    @BindView(R.id.til_pwd_confirmation)
    TextInputLayout mTilPwdConfirmation;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    @BindView(R.id.et_cellphone)
    EditText mEtCellphone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_pwd_confirmation)
    EditText mEtPwdConfirmation;
    @BindView(R.id.et_token)
    EditText mEtToken;
    @BindView(R.id.til_token)
    TextInputLayout mTilToken;
    @BindView(R.id.tv_send_token)
    TextView mTvSendToken;


    private UserApi mUserApi;

    /**
     * Snapshots of the four inputs, rewritten by mTextWatcher after each edit; they stay null
     * until the first edit.
     */
    private String mCellphone, mPassword, mPwdConfirmation, mToken;
    /**
     * Kept as a field so that mTextWatcher can give it the current password to compare against.
     */
    private TextWatcherEx mTextWatcherPwdConfirm;
    private CountDownTimer mTimer;


    public static Intent newIntent(Context context) {
        return new Intent(context, ResetPasswordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initVariable() {
        mUserApi = HttpRequest.create(UserApi.class);
        mTextWatcherPwdConfirm = TextWatcherEx.with(mTilPwdConfirmation)
                .setType(TextWatcherEx.TYPE_COMPARE_STRING)
                .setErrorMessage(getString(R.string.password_not_identical));
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_reset_password), true);
        // Submit starts disabled and only mTextWatcher turns it on.
        setupBtnSubmit(false);
        KeyBoardUtil.setupSoftInput(findViewById(R.id.root), this);
        // The same watcher goes on all four fields, so an edit in any of them re-evaluates the
        // submit button.
        mEtCellphone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);
        mEtPwdConfirmation.addTextChangedListener(mTextWatcher);
        mEtToken.addTextChangedListener(mTextWatcher);

        // The limits given to the error watchers (11, 6 and 4) match the ones mTextWatcher uses to
        // enable submit.
        mEtCellphone.addTextChangedListener(TextWatcherEx.with(mTilCellphone)
                .setType(TextWatcherEx.TYPE_MAX_LIMIT)
                .setMaxLimit(11)
                .setErrorMessage(R.string.invalid_cellphone));

        mEtPassword.addTextChangedListener(TextWatcherEx.with(mTilPassword)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT)
                .setMinLimit(6)
                .setErrorMessage(R.string.password_too_short));

        mEtToken.addTextChangedListener(TextWatcherEx.with(mTilToken)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT)
                .setMinLimit(4)
                .setErrorMessage(R.string.token_too_short));

        // Added after mTextWatcher on this field, so on each confirmation edit the compare string
        // has already been set to the current password.
        mEtPwdConfirmation.addTextChangedListener(mTextWatcherPwdConfirm);
    }

    /**
     * Besides the Butter Knife binding, handleToken's onFinish installs this as the send label's
     * plain listener again.
     */
    @Override
    @OnClick({R.id.tv_send_token, R.id.btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_token:
                sendToken();
                break;
            case R.id.btn_submit:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        // Lengths are already enforced by the button state; password equality is checked only
        // here, at submit.
        if (!isPwdIdentical()) {
            return;
        }
        Call<HttpResponse<User>> call = mUserApi.resetPwd(mCellphone, mToken, mPassword, mPwdConfirmation);
        addCall(call);
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> data) {
                App.login(data.data);
                EventBus.getDefault().post(new UserEvent(UserEvent.LOGIN));
                // Dismissing and finishing are posted together, so the screen closes right after
                // the dialog goes away. onFinished does nothing; onSuccess and onFailure each
                // close the dialog instead.
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                        finish();
                    }
                });

            }

            @Override
            protected void onFinished() {

            }

            @Override
            protected void onFailure(int code, String msg) {
                // Keeps the base failure handling, then closes the loading dialog.
                super.onFailure(code, msg);
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                    }
                });
            }
        });
    }

    private void sendToken() {
        // For example, a 10-character number shows invalid_cellphone on the cellphone field and
        // sends nothing.
        if (!StringUtil.isLengthEqual(mCellphone, 11)) {
            mTilCellphone.setError(getString(R.string.invalid_cellphone));
            mTilCellphone.setErrorEnabled(true);
        } else {
            Call<HttpResponse<Token>> call = mUserApi.getResetPwdToken(mCellphone);
            addCall(call);
            // No loading dialog is shown here; success is visible only as the countdown that
            // handleToken starts.
            call.enqueue(new HttpCallback<HttpResponse<Token>>(this) {
                @Override
                protected void onSuccess(HttpResponse<Token> data) {
                    handleToken(data.data);
                }

                @Override
                protected void onFinished() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTimer is null if no code was ever requested; cancelling stops onTick from writing to
        // the label after destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void handleToken(Token token) {
        // A code asked again before the last reply came: the older countdown stops.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // expires_in is in seconds and is multiplied to milliseconds. For example, 60 gives 60000
        // ms with a tick each second, and the label counts down from about 60 with a seconds
        // suffix.
        mTimer = new CountDownTimer(token.expires_in * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSendToken.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mTvSendToken.setText(getString(R.string.send_token));
                // When the countdown ends the label can be clicked again and routes through
                // onClick to sendToken.
                mTvSendToken.setOnClickListener(ResetPasswordActivity.this);
            }
        };
        mTimer.start();
        // Setting null also removes the Butter Knife click listener, so the label stays inert
        // until onFinish puts this activity back.
        mTvSendToken.setOnClickListener(null);
    }

    private boolean isPwdIdentical() {
        boolean identical = false;
        if (!StringUtil.equals(mPassword, mPwdConfirmation)) {
            mTilPwdConfirmation.setError(getString(R.string.password_not_identical));
            mTilPwdConfirmation.setErrorEnabled(true);
        } else {
            // Clears any mismatch error left from an earlier submit.
            mTilPwdConfirmation.setErrorEnabled(false);
            identical = true;
        }
        return identical;
    }

    private void setupBtnSubmit(boolean enable) {
        UIHelper.setButtonEnable(mBtnSubmit, enable, this);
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
            // All four fields are reread because one watcher instance serves every field and does
            // not know which one changed.
            mCellphone = mEtCellphone.getText().toString();
            mPassword = mEtPassword.getText().toString();
            mPwdConfirmation = mEtPwdConfirmation.getText().toString();
            mToken = mEtToken.getText().toString();
            mTextWatcherPwdConfirm.setCompareString(mPassword);

            // For example, an 11-digit number, "abc123" twice and "1234" enable submit; a
            // 3-character code or a 12-digit number disables it.
            boolean isReady = mCellphone.length() == 11 &&
                    mPassword.length() >= 6 &&
                    mPwdConfirmation.length() >= 6 &&
                    mToken.length() >= 4;

            if (isReady) {
                setupBtnSubmit(true);
            } else {
                setupBtnSubmit(false);
            }
        }
    };

}
