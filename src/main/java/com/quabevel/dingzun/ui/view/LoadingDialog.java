/*
 * Wraps a progress dialog with a fixed loading message and keeps one static instance, so that the
 * static show and dismissDialog calls can be paired from different places.
 */
package com.quabevel.dingzun.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.quabevel.dingzun.R;

public class LoadingDialog extends ProgressDialog {

  private static LoadingDialog sLoadingDialog;

  public LoadingDialog(Context context) {
    super(context);
    setMessage(context.getString(R.string.hint_loading_data));
  }

  public static LoadingDialog show(Context context) {
    // Each call replaces the static reference, so dismissDialog reaches only the most recently
    // shown instance.
    sLoadingDialog = new LoadingDialog(context);
    sLoadingDialog.show();
    return sLoadingDialog;
  }

  public static void dismissDialog() {
    if (sLoadingDialog != null && sLoadingDialog.isShowing()) {
      sLoadingDialog.dismiss();
    }
    // Let go of the dialog and its activity.
    sLoadingDialog = null;
  }
}
