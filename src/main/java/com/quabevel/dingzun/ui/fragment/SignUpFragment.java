/*
 * Runs the cellphone sign-up form: four fields, a send-code link with a countdown, and a submit
 * button enabled only when every field meets its length rule. One shared watcher copies all four
 * fields into the m* strings on each edit. Both the code request and the sign-up request read
 * those strings, so they use the values as of the last edit. A successful sign-up logs the user in
 * through App, posts UserEvent.LOGIN and finishes the activity. The fragment owns the countdown
 * timer and cancels it when it is destroyed.
 */
package com.quabevel.dingzun.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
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
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.KeyBoardUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 注册页
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    @BindView(R.id.tv_send_token)
    TextView mTvSendToken;

    @BindView(R.id.til_cellphone)
    TextInputLayout mTilCellphone;

    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;

    @BindView(R.id.til_pwd_confirmation)
    TextInputLayout mTilPwdConfirmation;

    @BindView(R.id.til_token)
    TextInputLayout mTilToken;

    @BindView(R.id.et_cellphone)
    EditText mEtCellphone;

    @BindView(R.id.et_password)
    EditText mEtPassword;

    @BindView(R.id.et_pwd_confirmation)
    EditText mEtPwdConfirmation;

    @BindView(R.id.et_token)
    EditText mEtToken;

    private UserApi mUserApi;
    /**
     * Null until the first code reply arrives. It is replaced on each new reply and cancelled in
     * onDestroy.
     */
    private CountDownTimer mTimer;

    /**
     * Snapshots of the four fields, refreshed only by mTextWatcher. mCellphone stays null until
     * some field is first edited.
     */
    private String mCellphone;
    private String mPassword;
    private String mPwdConfirmation;
    private String mToken;

    /**
     * Built in initVariable on the confirmation layout. mTextWatcher feeds it the current password
     * to compare against.
     */
    private TextWatcherEx mTextWatcherPwdConfirm;

    public static Fragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sing_up;
    }

    @Override
    protected void initVariable() {
        mUserApi = HttpRequest.create(UserApi.class);
        mTextWatcherPwdConfirm = TextWatcherEx.with(mTilPwdConfirmation).setType(TextWatcherEx.TYPE_COMPARE_STRING)
                .setErrorMessage(getString(R.string.password_not_identical));
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_sign_up), true);

        // Submit starts disabled because every field starts empty.
        setupBtnSubmit(false);
        KeyBoardUtil.setupSoftInput(mRootView, getActivity());

        // Each field gets the shared watcher plus, below, its own length check. An edit therefore
        // both updates that field's error and re-evaluates the submit button.
        mEtCellphone.addTextChangedListener(mTextWatcher);
        mEtPassword.addTextChangedListener(mTextWatcher);
        mEtPwdConfirmation.addTextChangedListener(mTextWatcher);
        mEtToken.addTextChangedListener(mTextWatcher);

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

        mEtPwdConfirmation.addTextChangedListener(mTextWatcherPwdConfirm);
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
            mCellphone = mEtCellphone.getText().toString();
            mPassword = mEtPassword.getText().toString();
            mPwdConfirmation = mEtPwdConfirmation.getText().toString();
            mToken = mEtToken.getText().toString();

            // Keeps the confirmation check pointed at the password as it is now, so the next
            // confirmation edit is compared against the latest password.
            mTextWatcherPwdConfirm.setCompareString(mPassword);

            // For example, an 11-digit cellphone, passwords of 6 and 8 characters and a 4-digit
            // code enable submit, while a 10-digit cellphone disables it. Whether the two
            // passwords match is checked later, in isPwdIdentical.
            if (mCellphone.length() == 11 && mPassword.length() >= 6 && mPwdConfirmation.length() >= 6 && mToken.length() >= 4) {
                setupBtnSubmit(true);
            } else {
                setupBtnSubmit(false);
            }
        }
    };

    /**
     * Only tv_send_token is bound by the annotation. setupBtnSubmit passes this fragment to
     * UIHelper together with the submit button.
     */
    @OnClick(R.id.tv_send_token)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_token:
                sendToken();
                break;

            case R.id.btn_submit:
                signUp();
                break;

        }
    }

    /**
     * Mismatched passwords stop here: the confirmation field shows an error and no request is
     * sent.
     */
    private void signUp() {
        if (isPwdIdentical()) {
            Call<HttpResponse<User>> call = mUserApi.signUp(mCellphone, mToken, mPassword, mPwdConfirmation);
            addCall(call);
            LoadingDialog.show(mContext);
            call.enqueue(new HttpCallback<HttpResponse<User>>(mContext) {
                @Override
                protected void onSuccess(HttpResponse<User> data) {
                    App.login(data.data);
                    EventBus.getDefault().post(new UserEvent(UserEvent.LOGIN));
                    // Dismissing the dialog and finishing the activity are queued through the
                    // fragment's post instead of running inline in the callback.
                    SignUpFragment.this.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                            SignUpFragment.this.getActivity().finish();
                        }
                    });
                }

                @Override
                protected void onFinished() {
                }

                // onFinished is empty, so the loading dialog has to be closed separately on both
                // the success path and this failure path, after the base handling.
                @Override
                protected void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    SignUpFragment.this.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissDialog();
                        }
                    });
                }
            });
        }
    }

    private void sendToken() {
        // A cellphone that is not exactly 11 characters gets an error on its field and nothing is
        // sent. On success, the returned Token starts the countdown.
        if (!StringUtil.isLengthEqual(mCellphone, 11)) {
            mTilCellphone.setError(getString(R.string.invalid_cellphone));
            mTilCellphone.setErrorEnabled(true);
        } else {
            Call<HttpResponse<Token>> call = mUserApi.getSignUpToken(mCellphone);
            addCall(call);
            call.enqueue(new HttpCallback<HttpResponse<Token>>(mContext) {
                @Override
                protected void onSuccess(HttpResponse<Token> data) {
                    SignUpFragment.this.handleToken(data.data);
                }

                @Override
                protected void onFinished() {
                }
            });
        }
    }

    /**
     * Stops a running countdown so that onTick and onFinish no longer touch this fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void handleToken(Token token) {
        // A code asked again before the last reply came: the older countdown stops.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // expires_in is treated as seconds, with one tick per second. With 60, the timer runs
        // 60000 ms, and integer division shows 42500 ms left as 42秒.
        mTimer = new CountDownTimer(token.expires_in * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSendToken.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                mTvSendToken.setText(getString(R.string.send_token));
                mTvSendToken.setOnClickListener(SignUpFragment.this);
            }
        };
        mTimer.start();
        // Removing the listener blocks new code requests while the countdown runs. onFinish
        // restores both the label and the listener.
        mTvSendToken.setOnClickListener(null);
    }

    private void setupBtnSubmit(boolean enable) {
        UIHelper.setButtonEnable(mBtnSubmit, enable, this);
    }

    /**
     * StringUtil.equals decides the match. On a mismatch, the error text is set and enabled on the
     * confirmation layout before returning false.
     */
    private boolean isPwdIdentical() {
        if (!StringUtil.equals(mPassword, mPwdConfirmation)) {
            mTilPwdConfirmation.setError(getString(R.string.password_not_identical));
            mTilPwdConfirmation.setErrorEnabled(true);
            return false;
        }

        return true;
    }
}
