/*
 * Shows a result dialog with a progress animation, a message and an optional effective-time line.
 * onCreate inflates the layout and binds the views through init, and the confirm button only
 * dismisses the dialog. onStart runs on every show: it hides the time lines, restarts the loading
 * animation and reapplies the stored message. setMessage works before or after creation, while
 * showEffectiveTime needs the bound views.
 */
package com.quabevel.dingzun.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabevel.dingzun.R;

public class ConfirmDialog extends Dialog {

    private String message;

    private TextView mTvResult;

    private TextView mTvEffectiveTime;

    public MdStyleProgress progress;

    private TextView mTvMemberDeadline;

    public ConfirmDialog(Context context) {
        super(context);
        // A transparent window background means only the inflated layout's own drawing is visible
        // around the content.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        init();
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void init() {
        mTvResult = findViewById(R.id.tv_result);
        mTvEffectiveTime = findViewById(R.id.tv_effective_time);
        progress = findViewById(R.id.progress);
        mTvMemberDeadline = findViewById(R.id.member_deadline);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting on each start means a result from an earlier show never carries into the next
        // one.
        reset();
        mTvResult.setText(message);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setMessage(String message) {
        // Stored so onStart can reapply it on every later show, or apply it on the first.
        this.message = message;
        if (mTvResult != null)
            mTvResult.setText(message);
    }

    private void reset() {
        mTvMemberDeadline.setVisibility(View.INVISIBLE);
        mTvEffectiveTime.setVisibility(View.INVISIBLE);
        progress.setStatus(MdStyleProgress.Status.Loading);
        progress.startAnima();

    }

    /**
     * Call only after the dialog has been created, because the views are bound in init during
     * onCreate.
     */
    public void showEffectiveTime(String effectiveTime) {
        mTvMemberDeadline.setVisibility(View.VISIBLE);
        mTvEffectiveTime.setVisibility(View.VISIBLE);
        mTvEffectiveTime.setText(effectiveTime);

    }
}
