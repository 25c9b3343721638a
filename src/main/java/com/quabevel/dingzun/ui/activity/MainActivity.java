/*
 * Hosts three tab fragments, home, video and mine, in a ViewPager linked to a TabLayout, and opens
 * on the middle page. On every resume, if a user is logged in and a per-user preference flag is
 * not yet set, it fetches a question from HomeApi and shows it in a dialog that cannot be
 * cancelled. The activity handles both dialog buttons itself: it posts the choice as a boolean and
 * sets the flag on success, so that user is not asked again on this device.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.HomeApi;
import com.quabevel.dingzun.bean.Question;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.ui.adapter.TabAdapter;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.fragment.HomeFragment;
import com.quabevel.dingzun.ui.fragment.MineFragment;
import com.quabevel.dingzun.ui.fragment.VideoFragment;
import com.quabevel.dingzun.utils.PreferenceUtil;
import com.quabevel.dingzun.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 应用主界面
 */

public class MainActivity extends BaseActivity implements DialogInterface.OnClickListener {

    // view
    private ViewPager mVpHome;
    private TabAdapter mAdpHome;
    private TabLayout mTlHome;
    /**
     * Created in the constructor and filled by addFragments; the adapter and the tab loop both
     * depend on its order.
     */
    private List<Fragment> mFragments;

    // api
    private HomeApi mHomeApi;
    /**
     * Reloaded on every onResume and used to build the preference key.
     */
    private User mCurrentUser;

    public MainActivity() {
        mFragments = new ArrayList<>();
    }

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        // Clearing the task makes this the root screen; LoginActivity uses this intent after login
        // or on back.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initVariable() {
        super.initVariable();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Fragments must be in the list before the adapter is built, and the tabs need the pager's
        // adapter.
        addFragments();
        setupVp();
        setupTl();
    }

    // 显示答题的弹窗
    @Override
    protected void onResume() {
        super.onResume();
        mCurrentUser = App.getLoginUser();
        showQuestion();
    }

    /**
     * 设置ViewPager
     */
    private void setupVp() {
        mVpHome = findViewById(R.id.vp_home);
        mAdpHome = new TabAdapter(getSupportFragmentManager(), this, mFragments);
        mVpHome.setAdapter(mAdpHome);
        // Index 1 is VideoFragment in the order set by addFragments.
        mVpHome.setCurrentItem(1);
    }

    /**
     * 设置TabLayout
     */
    private void setupTl() {
        mTlHome = findViewById(R.id.tl_home);
        mTlHome.setupWithViewPager(mVpHome);

        for (int i = 0; i < mFragments.size(); i++) {
            TabLayout.Tab tab = mTlHome.getTabAt(i);
            // Each tab's default view is replaced with the adapter's custom view for the same
            // position.
            tab.setCustomView(mAdpHome.getTabView(i));
        }
    }

    private void addFragments() {
        mFragments.add(new HomeFragment());
        mFragments.add(new VideoFragment());
        mFragments.add(new MineFragment());
    }

    /**
     * 显示弹窗问题
     */
    private void showQuestion() {
        if (App.isLogin()) {
            // The key joins the user id with the constant, so each user on a device answers only
            // once.
            boolean hasAnswerQuestion = PreferenceUtil.getBoolean(mCurrentUser.id + Constants.HAS_ANSWER_QUESTION, false);
            if (!hasAnswerQuestion) {
                getQuestion();
            }
        }
    }

    //弹窗事件，which == -1对应positive_answer,  which == -2对应negative_answer
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // The positive button sends true and any other button sends false.
        boolean answer = which == DialogInterface.BUTTON_POSITIVE;
        Call<HttpResponse> call = mHomeApi.postAnswer(answer);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse>(this) {
            @Override
            protected void onSuccess(HttpResponse body) {
                // The flag is set only on success, so a failed post shows the question again on
                // the next onResume.
                PreferenceUtil.putBoolean(mCurrentUser.id + Constants.HAS_ANSWER_QUESTION, true);
                ToastUtil.ShortToast(R.string.msg_thank_cooperation);
            }

            @Override
            protected void onFinished() {
                // The dialog closes after the request ends, whether it succeeded or failed.
                dialog.dismiss();
            }
        });
    }

    /**
     * 请求答题问题
     */
    private void getQuestion() {
        if (mHomeApi == null) {
            // Created on first use; onClick can rely on it because the dialog only appears after
            // this request has run.
            mHomeApi = HttpRequest.getInstance().create(HomeApi.class);
        }
        Call<HttpResponse<Question>> call = mHomeApi.getQuestion();
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<Question>>(this) {
            @Override
            protected void onSuccess(HttpResponse<Question> body) {
                showDialog(body.data);
            }

            @Override
            protected void onFinished() {

            }
        });
    }

    private void showDialog(Question question) {
        // With the dialog not cancellable, the user must pick one of the two answers, which both
        // route to onClick.
        new AlertDialog.Builder(this)
                .setTitle(question.question)
                .setPositiveButton(question.positive_answer, this)
                .setNegativeButton(question.negative_answer, this)
                .setCancelable(false)
                .show();
    }

}
