/*
 * Shows the signed-in user's name and avatar, and sends taps on the account menu to other screens.
 * The header is drawn from the cached login user when the view is set up. It is drawn again
 * whenever a UserEvent arrives on the main thread, through an EventBus registration held from
 * onCreate to onDestroy. On each onResume, a logged-in user's profile is fetched from the server,
 * stored in App and used to redraw the header. Settings opens for anyone, but every other menu
 * entry first sends a guest to login.
 */
package com.quabevel.dingzun.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.api.UserApi;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.event.UserEvent;
import com.quabevel.dingzun.http.HttpCallback;
import com.quabevel.dingzun.http.HttpRequest;
import com.quabevel.dingzun.http.HttpResponse;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.activity.FavoriteActivity;
import com.quabevel.dingzun.ui.activity.HistoryActivity;
import com.quabevel.dingzun.ui.activity.LoginActivity;
import com.quabevel.dingzun.ui.activity.MemberActivity;
import com.quabevel.dingzun.ui.activity.ProfileActivity;
import com.quabevel.dingzun.ui.activity.SettingActivity;
import com.quabevel.dingzun.ui.base.BaseFragment;
import com.quabevel.dingzun.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;

    @BindView(R.id.tv_name)
    TextView mTvName;

    @BindView(R.id.tv_settings)
    TextView mTvSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUserState();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleProfile();
    }

    /**
     * For a guest, both views go back to the default string and icon. When logged in, drawing is
     * left to updateUser with the user cached in App.
     */
    private void handleProfile() {
        if (!App.isLogin()) {
            mTvName.setText(R.string.name);
            mIvAvatar.setImageResource(R.drawable.home_icon_qgsh);
        } else {
            updateUser(App.getLoginUser());
        }
    }

    /**
     * The display name falls back to the cellphone when name is empty. For example, an empty name
     * with a filled cellphone shows the number. The avatar falls back to the same default icon
     * used for guests.
     */
    private void updateUser(User user) {
        String name;
        if (StringUtil.isEmpty(user.name)) {
            name = user.cellphone;
        } else {
            name = user.name;
        }
        mTvName.setText(name);

        if (user.hasAvatar()) {
            ImageLoader.load(mContext, mIvAvatar, user.getAvatar());
        } else {
            mIvAvatar.setImageResource(R.drawable.home_icon_qgsh);
        }
    }

    @OnClick({R.id.tv_profile, R.id.tv_settings, R.id.tv_favorite, R.id.tv_history, R.id.tv_order})
    @Override
    public void onClick(View v) {
        // Settings is matched first, so it opens without a login. Every other bound id falls to
        // the default branch, which requires a login.
        switch (v.getId()) {
            case R.id.tv_settings:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;

            default:
                // A guest is sent to login and the method returns early, so the inner switch never
                // runs for them.
                if (!App.isLogin()) {
                    startActivity(LoginActivity.newIntent(mContext));
                    return;
                }

                switch (v.getId()) {
                    case R.id.tv_profile:
                        startActivity(ProfileActivity.newIntent(mContext));
                        break;

                    case R.id.tv_favorite:
                        startActivity(FavoriteActivity.newIntent(mContext));
                        break;

                    case R.id.tv_history:
                        startActivity(HistoryActivity.newIntent(mContext));
                        break;

                    case R.id.tv_order:
                        startActivity(MemberActivity.newIntent(mContext));
                        break;

                }
        }
    }

    /**
     * SignUpFragment posts one of these after a successful sign-up. The header is then redrawn
     * from App's current login state on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent event) {
        handleProfile();
    }

    /**
     * Does nothing for a guest. The fetched user is written to App before the header is drawn, so
     * later reads of App.getLoginUser see the fresh profile.
     */
    private void checkUserState() {
        if (App.isLogin()) {
            Call<HttpResponse<User>> call = HttpRequest.create(UserApi.class).getProfile();
            addCall(call);
            call.enqueue(new HttpCallback<HttpResponse<User>>(mContext) {
                @Override
                protected void onSuccess(HttpResponse<User> data) {
                    App.updateUser(data.data);
                    MineFragment.this.updateUser(data.data);
                }

                @Override
                protected void onFinished() {
                }

                // Only an unauthorised code reaches the base handling. Any other failure is
                // dropped silently, and the header keeps showing the cached user.
                @Override
                protected void onFailure(int code, String msg) {
                    if (code == Constants.CODE_UNAUTHORISED) {
                        super.onFailure(code, msg);
                    }
                }
            });
        }
    }
}
