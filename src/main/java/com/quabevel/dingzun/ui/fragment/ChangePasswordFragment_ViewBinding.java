package com.quabevel.dingzun.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quabevel.dingzun.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  @UiThread
  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    target.mTilOldPwd = Utils.findRequiredViewAsType(source, R.id.til_old_pwd, "field 'mTilOldPwd'", TextInputLayout.class);
    target.mTilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'mTilPassword'", TextInputLayout.class);
    target.mTilPwdConfirmation = Utils.findRequiredViewAsType(source, R.id.til_pwd_confirmation, "field 'mTilPwdConfirmation'", TextInputLayout.class);
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'mEtOldPwd'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    target.mEtPwdConfirmation = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirmation, "field 'mEtPwdConfirmation'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnSubmit = null;
    target.mTilOldPwd = null;
    target.mTilPassword = null;
    target.mTilPwdConfirmation = null;
    target.mEtOldPwd = null;
    target.mEtPassword = null;
    target.mEtPwdConfirmation = null;
  }
}
