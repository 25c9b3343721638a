/*
 * Shows a detail page for an expert or a painter. The id and a type code come from the launching
 * Intent, and the type picks which AdApi endpoint loadData calls. Both endpoints return a Painter,
 * which fillContent puts into the same background image, name and description views. The back icon
 * closes the screen.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.AdApi;
import com.quabevel.dingzun.bean.Painter;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.utils.StringUtil;

import retrofit2.Call;

public class ExpertDetailActivity extends BaseActivity {
    @BindView(R.id.iv_background)
    ImageView mIvBackground;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_description)
    TextView mTvDescription;
    private AdApi mApi;
    private int mId;
    private int mType;

    /**
     * The "id" and "type" keys must match the keys initVariable reads.
     */
    public static Intent newIntent(Context context, int id, int type) {
        Intent intent = new Intent(context, ExpertDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expert_detail;
    }

    @Override
    protected void initVariable() {
        // Both extras fall back to 0 when absent.
        mId = getIntent().getIntExtra("id", 0);
        mType = getIntent().getIntExtra("type", 0);

        // The API is created here, so it exists before loadData uses it.
        mApi = HttpRequest.create(AdApi.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        // A type matching neither constant sends no request, and the views keep whatever the
        // layout gives them.
        if (mType == Constants.TYPE_FOR_EXPERT) {
            loadExpertDetail();
        } else if (mType == Constants.TYPE_FOR_PAINTER) {
            loadPainterDetail();
        }
    }

    /**
     * Only the back icon is bound, so the view argument is not checked.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        finish();
    }

    /**
     * Uses the expert endpoint, and the reply is handled the same way as in loadPainterDetail.
     */
    private void loadExpertDetail() {
        Call<HttpResponse<Painter>> call = mApi.getExpertDetail(mId);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<Painter>>(this) {
            @Override
            protected void onSuccess(HttpResponse<Painter> response) {
                fillContent(response.data);
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    /**
     * Uses the painter endpoint; apart from the call, this matches loadExpertDetail.
     */
    private void loadPainterDetail() {
        Call<HttpResponse<Painter>> call = mApi.getPainterDetail(mId);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<Painter>>(this) {
            @Override
            protected void onSuccess(HttpResponse<Painter> response) {
                fillContent(response.data);
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    /**
     * The background image is loaded only when head_img exists and its url is non-empty, so a
     * missing image leaves the layout's background unchanged. Name and description are set in
     * every case.
     */
    private void fillContent(Painter data) {
        if (data.head_img != null && StringUtil.isNotEmpty(data.head_img.url)) {
            ImageLoader.load(this, mIvBackground, data.head_img.url);
        }
        mTvName.setText(data.name);
        mTvDescription.setText(data.description);
    }
}
