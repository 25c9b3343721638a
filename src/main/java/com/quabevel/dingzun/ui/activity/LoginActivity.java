/*
 * Lets a user sign in with an 11-character cellphone number plus either a password or a one-time
 * code, and lets them switch between the two modes. On every edit, mTextWatcher copies all three
 * fields into mCellphone, mPassword and mToken and enables the submit button for the current mode;
 * sendToken and login read those cached copies rather than the EditTexts. Requesting a code starts
 * a CountDownTimer sized from the server's expires_in and blocks the send label until the timer
 * ends. A successful login saves the user through App.login, posts a UserEvent and sets RESULT_OK,
 * then either finishes or opens MainActivity depending on an intent extra.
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
import com.quabevel.dingzun.ui.fragment.SignUpFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.FragmentHelper;
import com.quabevel.dingzun.utils.KeyBoardUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 用户登录
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by the two-argument newIntent and read back in initVariable; the
     * one-argument newIntent sets neither, so mIsGoToMain stays false.
     */
    private static final String EXTRA_PHONE_NUMBER = "0";
    private static final String EXTRA_GO_TO_MAIN = "1";

    /**
     * Values of mLoginType, which decides the fields afterTextChanged checks, the views
     * toggleLoginType shows and the endpoint login calls.
     */
    private static final int TYPE_PASSWORD = 0;         // 账号密码登录
    private static final int TYPE_TOKEN = 1;            // 验证码登录

    @BindView(R.id.tv_send_token)
    TextView mTvSendToken;
    @BindView(R.id.til_cellphone)
    TextInputLayout mTilCellphone;
    @BindView(R.id.et_cellphone)
    EditText mEtCellphone;
    @BindView(R.id.til_password)
    TextInputLayout mTilPassword;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.til_token)
    TextInputLayout mTilToken;
    @BindView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.btn_toggle)
    TextView mBtnToggle;
    @BindView(R.id.et_token)
    EditText mEtToken;

    /**
     * Starts in password mode; only toggleLoginType changes it.
     */
    private int mLoginType = TYPE_PASSWORD;
    /**
     * Set once in initVariable and read by onBackPressed and handleLoginSuccess.
     */
    private boolean mIsGoToMain;        // 是否跳转到主页面

    // api
    private UserApi mUserApi;
    /**
     * Resend countdown; handleToken replaces it for each new code, and onDestroy cancels it.
     */
    private CountDownTimer mTimer;

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * 带手机号打开登录页，返回或登录后跳转到主页
     */
    public static Intent newIntent(Context context, String cellphone) {
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra(EXTRA_PHONE_NUMBER, cellphone);
        i.putExtra(EXTRA_GO_TO_MAIN, true);
        // Clearing the task leaves this login screen as the only activity, which is why
        // onBackPressed opens MainActivity in that case rather than falling back to an earlier
        // screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    @Override
    public void onBackPressed() {
        if (mIsGoToMain) {
            startActivity(MainActivity.newIntent(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initVariable() {
        // The API is built here so that it exists before any click can reach sendToken or login.
        mUserApi = HttpRequest.create(UserApi.class);

        Intent i = getIntent();
        if (i != null) {
            // When opened through the one-argument newIntent this extra is absent, so the field
            // gets null.
            mEtCellphone.setText(i.getStringExtra(EXTRA_PHONE_NUMBER));
            mIsGoToMain = i.getBooleanExtra(EXTRA_GO_TO_MAIN, false);
        }
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_login), true);
        // Submit stays disabled until mTextWatcher sees valid input for the current mode.
        setupBtnSubmit(false);
        KeyBoardUtil.setupSoftInput(findViewById(R.id.root), this);

        // 添加文本改变的监听
        mEtCellphone.addTextChangedListener(mTextWatcher);
        // Each field gets two watchers: mTextWatcher controls the button and the cached values,
        // and the TextWatcherEx below shows the field error, using limits of 11, 6 and 4 that
        // match the thresholds in afterTextChanged.
        mEtPassword.addTextChangedListener(mTextWatcher);
        mEtToken.addTextChangedListener(mTextWatcher);

        // 添加错误检查的监听
        mEtCellphone.addTextChangedListener(TextWatcherEx.with(mTilCellphone)
                .setType(TextWatcherEx.TYPE_MAX_LIMIT).setMaxLimit(11)
                .setErrorMessage(R.string.invalid_cellphone));
        mEtPassword.addTextChangedListener(TextWatcherEx.with(mTilPassword)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT).setMinLimit(6)
                .setErrorMessage(R.string.password_too_short));
        mEtToken.addTextChangedListener(TextWatcherEx.with(mTilToken)
                .setType(TextWatcherEx.TYPE_MIN_LIMIT).setMinLimit(4)
                .setErrorMessage(R.string.token_too_short));
    }

    @OnClick({R.id.tv_send_token, R.id.btn_submit, R.id.tv_sign_up,
            R.id.tv_forget_pwd, R.id.btn_toggle})
    @Override
    public void onClick(View view) {
        // Besides the ButterKnife bindings, the countdown's onFinish routes the send-token label
        // back here, and this switch picks the action by view id.
        switch (view.getId()) {
            case R.id.tv_send_token:    // 发送登录验证码
                sendToken();
                break;
            case R.id.btn_submit:       // 登录
                login();
                break;
            case R.id.tv_sign_up:       // 注册
                // Sign-up replaces the fragment container inside this activity instead of starting
                // a new one.
                FragmentHelper.getFt(this, null, FragmentHelper.TAG_ANIM_HORIZONTAL)
                        .replace(R.id.fragment_container, SignUpFragment.newInstance())
                        .commit();
                break;
            case R.id.tv_forget_pwd:    // 忘记密码
                startActivity(ResetPasswordActivity.newIntent(this));
                break;
            case R.id.btn_toggle:       // 切换登录方式
                toggleLoginType();
                break;
        }
    }

    // 监听文本改变并检查按钮是否能够点击
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The argument is never read, so toggleLoginType can call this with null. For example,
            // an 11-digit number with the 5-character password "abc12" leaves the button disabled,
            // and a sixth character enables it.
            mCellphone = mEtCellphone.getText().toString();
            mPassword = mEtPassword.getText().toString();
            mToken = mEtToken.getText().toString();
            switch (mLoginType) {
                case TYPE_PASSWORD:
                    if (mCellphone.length() == 11 && mPassword.length() >= 6) {
                        setupBtnSubmit(true);
                    } else {
                        setupBtnSubmit(false);
                    }
                    break;
                case TYPE_TOKEN:
                    if (mCellphone.length() == 11 && mToken.length() >= 4) {
                        setupBtnSubmit(true);
                    } else {
                        setupBtnSubmit(false);
                    }
                    break;
            }
        }
    };

    /**
     * 发送登录验证码
     */
    private void sendToken() {
        // A number that is not exactly 11 characters only shows the field error, and no request is
        // sent.
        if (!StringUtil.isLengthEqual(mCellphone, 11)) {
            mTilCellphone.setError(getString(R.string.invalid_cellphone));
            mTilCellphone.setErrorEnabled(true);
        } else {
            Call<HttpResponse<Token>> call = mUserApi.getLoginToken(mCellphone);
            addCall(call);
            call.enqueue(new HttpCallback<HttpResponse<Token>>(this) {
                @Override
                protected void onSuccess(HttpResponse<Token> body) {
                    // The returned Token supplies expires_in for the resend countdown.
                    handleToken(body.data);
                }

                @Override
                protected void onFinished() {

                }
            });
        }
    }

    /**
     * 销毁计时器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Cached field values, refreshed by mTextWatcher on every edit of any of the three fields.
     */
    private String mCellphone;
    private String mPassword;
    private String mToken;

    /**
     * 处理倒计时逻辑并，改变视图显示
     */
    private void handleToken(Token data) {
        // A code asked again before the last reply came: the older countdown stops.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Runs for expires_in seconds converted to milliseconds and ticks each second; the label
        // shows the remaining milliseconds divided by 1000 with integer division, so 42500 ms left
        // shows 42秒.
        mTimer = new CountDownTimer(data.expires_in * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvSendToken.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mTvSendToken.setText(getString(R.string.send_token));
                mTvSendToken.setOnClickListener(LoginActivity.this);
            }
        };
        mTimer.start();
        // Removing the listener blocks resending until onFinish sets this activity back as the
        // listener.
        mTvSendToken.setOnClickListener(null);
    }

    /**
     * 改变登录方式
     */
    private void toggleLoginType() {
        // Flips the mode, then shows the code field and send label for code login, or the password
        // field and forgot-password link for password login.
        mLoginType = mLoginType == TYPE_PASSWORD ? TYPE_TOKEN : TYPE_PASSWORD;
        if (mLoginType == TYPE_PASSWORD) {
            mTilToken.setVisibility(View.GONE);
            mTvSendToken.setVisibility(View.GONE);
            mTvForgetPwd.setVisibility(View.VISIBLE);
            mTilPassword.setVisibility(View.VISIBLE);
            mBtnToggle.setText(getString(R.string.token_login));
        } else {
            mTilToken.setVisibility(View.VISIBLE);
            mTvSendToken.setVisibility(View.VISIBLE);
            mTvForgetPwd.setVisibility(View.GONE);
            mTilPassword.setVisibility(View.GONE);
            mBtnToggle.setText(getString(R.string.account_login));
        }
        // The submit button follows the fields of the new mode.
        mTextWatcher.afterTextChanged(null);
    }

    /**
     * 登录
     */
    private void login() {
        Call<HttpResponse<User>> call;
        if (mLoginType == TYPE_PASSWORD) {
            // Uses the cached values; the button is only enabled once the watcher has accepted
            // them for this mode.
            call = mUserApi.login(mCellphone, mPassword);
        } else {
            call = mUserApi.tokenLogin(mCellphone, mToken);
        }

        addCall(call);
        // onFinished does nothing here, so the dialog is dismissed only by the posted runnables in
        // onFailure and handleLoginSuccess.
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> body) {
                handleLoginSuccess(body.data);
            }

            @Override
            protected void onFinished() {

            }

            @Override
            protected void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Dismissal goes through post, the same way as on the success path.
                post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog();
                    }
                });
            }
        });
    }

    /**
     * 登录成功，保存用户状态
     */
    private void handleLoginSuccess(User user) {
        // The user is saved and the event is broadcast before the result is set and the screen
        // changes.
        App.login(user);
        EventBus.getDefault().post(new UserEvent(UserEvent.LOGIN));
        setResult(RESULT_OK);
        post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
                // 跳转到主页
                if (mIsGoToMain) {
                    startActivity(MainActivity.newIntent(LoginActivity.this));
                } else {
                    // Finishing returns RESULT_OK to whichever activity opened login.
                    finish();
                }
            }
        });
    }

    /**
     * 设置登录按钮能否点击
     */
    private void setupBtnSubmit(boolean enable) {
        // UIHelper applies the enabled state and its look to the submit button.
        UIHelper.setButtonEnable(mBtnSubmit, enable, this);
    }

}
