/*
 * Shows and edits the logged-in user's profile: avatar, name, cellphone and gender. It starts from
 * App.getLoginUser and fetches the profile from UserApi on load. Each successful load, gender
 * change or avatar upload goes through handleProfile, which replaces mUser, updates App, posts a
 * profile event and refreshes the views. The avatar row asks for camera and storage permissions,
 * opens a single-image picker, compresses the result in onActivityResult and uploads it. The
 * gender row opens a radio-button dialog, and the name row swaps ChangeNameFragment into
 * fragment_container.
 */
package com.quabevel.dingzun.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.quabevel.dingzun.http.HttpUtils;
import com.quabevel.dingzun.http.ImageLoader;
import com.quabevel.dingzun.ui.base.BaseActivity;
import com.quabevel.dingzun.ui.fragment.ChangeNameFragment;
import com.quabevel.dingzun.ui.view.LoadingDialog;
import com.quabevel.dingzun.utils.FileUtil;
import com.quabevel.dingzun.utils.FragmentHelper;
import com.quabevel.dingzun.utils.ImageUtil;
import com.quabevel.dingzun.utils.StringUtil;
import com.quabevel.dingzun.utils.ToastUtil;
import com.quabevel.dingzun.utils.permission.PermissionReq;
import com.quabevel.dingzun.utils.permission.PermissionResultImpl;
import com.quabevel.dingzun.utils.permission.Permissions;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileActivity extends BaseActivity {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_cellphone)
    TextView mTvCellphone;
    @BindView(R.id.tv_gender)
    TextView mTvGender;

    /**
     * The stored login user until the first profile response arrives, so that changeName and
     * changeGender can read its fields even when the profile fails to load.
     */
    public User mUser;
    private UserApi mUserApi;
    private RadioGroup mRadioGroup;
    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_IMAGE = 0;

    public static Intent newIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void initVariable() {
        mUserApi = HttpRequest.create(UserApi.class);
        mUser = App.getLoginUser();
    }

    @Override
    protected void initView(Bundle state) {
        addToolbar(getString(R.string.title_profile), true);

    }

    @Override
    protected void loadData() {
        loadProfile();
    }

    private void loadProfile() {
        Call<HttpResponse<User>> call = mUserApi.getProfile();
        addCall(call);
        // The loading dialog opens before enqueueing and is closed from onFinished through post.
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> data) {
                handleProfile(data.data);
            }

            @Override
            protected void onFinished() {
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
     * Shared by the load, gender and avatar callbacks. mUser is replaced first, so later reads in
     * changeName and changeGender see the server's latest values. App and any EventBus subscriber
     * to UPDATE_PROFILE are updated before the views.
     */
    public void handleProfile(User user) {
        mUser = user;
        App.updateUser(user);
        EventBus.getDefault().post(new UserEvent(UserEvent.UPDATE_PROFILE));
        if (user.hasAvatar()) {
            ImageLoader.load(this, mIvAvatar, user.getAvatar());
        } else {
            // Without an avatar a grey colour resource is set, which also replaces any image
            // loaded earlier into this view.
            mIvAvatar.setImageResource(R.color.md_grey_200);
        }

        mTvName.setText(mUser.name);
        mTvCellphone.setText(mUser.cellphone);
        mTvGender.setText(mUser.getGender());
    }

    /**
     * Takes the first camera entry and the first two storage entries from the Permissions arrays.
     */
    private String[] getPermissions() {
        return new String[]{Permissions.CAMERA[0],
                Permissions.STORAGE[0], Permissions.STORAGE[1]};
    }

    @OnClick({R.id.rl_name, R.id.rl_avatar, R.id.rl_gender})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar:
                PermissionReq.with(this)
                        .permissions(getPermissions())
                        .result(new PermissionResultImpl(this) {
                            @Override
                            public void onGranted() {
                                // The picker opens only from onGranted; the denied case is left to
                                // PermissionResultImpl.
                                openImageSelector();
                            }
                        })
                        .request();
                break;
            case R.id.rl_name:
                changeName();
                break;
            case R.id.rl_gender:
                changeGender();
                break;

        }
    }

    private void changeName() {
        // The current name is handed to the fragment as its starting value.
        FragmentHelper.getFt(this, null, FragmentHelper.TAG_ANIM_HORIZONTAL)
                .replace(R.id.fragment_container, ChangeNameFragment.newInstance(mUser.name))
                .commit();

    }

    private void changeGender() {
        // The dialog is created before its content is inflated so that its own layout inflater can
        // be used.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_change_gender_title)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no button checked, a toast is shown and no request is sent; the
                        // AlertDialog button still closes the dialog.
                        if (mRadioGroup.getCheckedRadioButtonId() == View.NO_ID) {
                            ToastUtil.showShort(ProfileActivity.this, R.string.please_chooes_gender);
                        } else {
                            // Any checked id other than rb_female is treated as male.
                            boolean isFemale = (mRadioGroup.getCheckedRadioButtonId() == R.id.rb_female);
                            updateGender(isFemale);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();

        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_edit_gender, null);
        // mRadioGroup is reassigned on every opening, so the confirm handler always reads the
        // group in the dialog that is currently shown.
        mRadioGroup = view.findViewById(R.id.rg_gender);
        // A gender equal to Constants.MALE preselects rb_male, and any other non-empty value
        // preselects rb_female. If StringUtil.isNotEmpty rejects the gender, nothing is checked.
        if (StringUtil.isNotEmpty(mUser.gender)) {
            int checkedId = StringUtil.equals(mUser.gender, Constants.MALE) ? R.id.rb_male : R.id.rb_female;
            mRadioGroup.check(checkedId);
        }
        dialog.setView(view);
        dialog.show();
    }

    private void updateGender(boolean isFemale) {
        String genderValue = isFemale ? Constants.FEMALE : Constants.MALE;
        LoadingDialog.show(this);
        Call<HttpResponse<User>> call = mUserApi.updateGender(genderValue);
        addCall(call);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> data) {
                ToastUtil.showShort(ProfileActivity.this, R.string.change_gender_success);
                handleProfile(data.data);
            }

            @Override
            protected void onFinished() {
                // Closes through the base activity's dismissDialog, not the posted
                // LoadingDialog.dismissDialog used in loadProfile.
                dismissDialog();
            }
        });
    }


    public void openImageSelector() {
        // Single selection with a camera entry; the result comes back to onActivityResult under
        // REQUEST_IMAGE.
        MultiImageSelector
                .create()
                .single()
                .showCamera(true)
                .start(this, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here without uploading anything.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_IMAGE:
                // single() limits the picker to one choice, so index 0 is the chosen image.
                List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                String targetDir = FileUtil.getAppCache(this, "temp");
                // The compressed copy written under the app cache's temp directory is what gets
                // uploaded, not the picked file itself.
                String path = ImageUtil.compressImage(paths.get(0), targetDir, 30);
                changeAvatar(path);
                break;
        }
    }

    public void changeAvatar(String path) {
        // The file goes in a multipart part named "avatar", and a text part comes with it.
        MultipartBody.Part body = HttpUtils.getMultipartBody("avatar", path);
        RequestBody description = HttpUtils.getDescription("This is head_img");
        Call<HttpResponse<User>> call = mUserApi.updateAvatar(description, body);
        addCall(call);
        LoadingDialog.show(this);
        call.enqueue(new HttpCallback<HttpResponse<User>>(this) {
            @Override
            protected void onSuccess(HttpResponse<User> data) {
                ToastUtil.showShort(ProfileActivity.this, R.string.change_avatar_success);
                handleProfile(data.data);
            }

            @Override
            protected void onFinished() {
                dismissDialog();
            }
        });
    }

}
