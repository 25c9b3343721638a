package com.quabevel.dingzun.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quabevel.dingzun.R;

public class SignUpFragment_ViewBinding implements Unbinder {
  private SignUpFragment target;

  private View viewTvSendToken;

  @UiThread
  public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
    this.target = target;

    View view;
    // findRequired calls throw if the layout lacks the id or the view has another type.
    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_send_token, "field 'mTvSendToken' and method 'onClick'");
    target.mTvSendToken = Utils.castView(view, R.id.tv_send_token, "field 'mTvSendToken'", TextView.class);
    // tv_send_token is both a field and a click target, so it is kept here to clear its listener
    // in unbind.
    viewTvSendToken = view;
    // DebouncingOnClickListener drops a repeat click until the previous one has been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTilCellphone = Utils.findRequiredViewAsType(source, R.id.til_cellphone, "field 'mTilCellphone'", TextInputLayout.class);
    target.mTilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mTilPassword'", TextInputLayout.class);
    target.mTilPwdConfirmation = Utils.findRequiredViewAsType(source, R.id.til_pwd_confirmation, "field 'mTilPwdConfirmation'", TextInputLayout.class);
    target.mTilToken = Utils.findRequiredViewAsType(source, R.id.til_token, "field 'mTilToken'", TextInputLayout.class);
    target.mEtCellphone = Utils.findRequiredViewAsType(source, R.id.et_cellphone, "field 'mEtCellphone'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtPwdConfirmation = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirmation, "field 'mEtPwdConfirmation'", EditText.class);
    target.mEtToken = Utils.findRequiredViewAsType(source, R.id.et_token, "field 'mEtToken'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpFragment target = this.target;
    // unbind may run only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSubmit = null;
    target.mTvSendToken = null;
    target.mTilCellphone = null;
    target.mTilPassword = null;
    target.mTilPwdConfirmation = null;
    target.mTilToken = null;
    target.mEtCellphone = null;
    target.mEtPassword = null;
    target.mEtPwdConfirmation = null;
    target.mEtToken = null;

    // Clearing the listener stops the view from holding the fragment through the anonymous
    // listener.
    viewTvSendToken.setOnClickListener(null);
    viewTvSendToken = null;
  }
}
