/*
 * Checks that edits in ProfileActivity reach the server: the name through its editor, the gender
 * through a dialog, and the avatar through the image picker's result. It also checks the name
 * editor's fallback when the server is down. open logs in a new user and waits until the cellphone
 * shows, which means the profile has loaded. profile() fetches the server's copy so the tests can
 * compare against it.
 */
package com.quabevel.dingzun.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends ServerTest {
    /**
     * Set by open; profile() uses its token.
     */
    private User mUser;
    private ProfileActivity mActivity;

    private void open() {
        mUser = logIn();
        mActivity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> text(R.id.tv_cellphone).equals(mUser.cellphone));
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper so dialogs or editors shown by the tap exist before the test looks them
     * up.
     */
    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private JsonObject profile() {
        return get("users/profile", mUser.auth_token).getAsJsonObject("data");
    }

    @Test
    public void changesNameAndGenderOnTheServer() {
        open();
        click(R.id.rl_name);
        ((EditText) mActivity.findViewById(R.id.et_content)).setText("小明");
        click(R.id.btn_submit);
        waitFor(() -> text(R.id.tv_name).equals("小明"));
        assertEquals("小明", profile().get("name").getAsString());

        click(R.id.rl_gender);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_female)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(R.id.tv_gender).equals("女"));
        // The server stores gender as a letter code, "f" for the female option.
        assertEquals("f", profile().get("gender").getAsString());
    }

    @Test
    public void theNameEditorOpensWithTheStoredNameWhenTheProfileFailsToLoad() {
        // Logs in as a fixed account, then stops the server, so the name in the editor can only
        // come from data kept on the device at login.
        logIn("13800000000", "123456");
        server.stop();
        mActivity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Lets the failed profile request finish before the tap.
        waitForReplies();
        click(R.id.rl_name);
        assertEquals("张三", ((EditText) mActivity.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void uploadsTheCompressedPickedImageAsAvatar() throws IOException {
        // Permissions are granted in advance so that the avatar tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click(R.id.rl_avatar);
        Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(mActivity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 64×64 JPEG so the compression step has a file it can decode.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The picker returns chosen paths under "select_result", here a single photo.
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        waitFor(() -> mActivity.mUser.hasAvatar());
        // Exactly one compressed file must be in cache/temp; list() returns null if that folder
        // was never created, which would throw here.
        assertEquals(1, new File(mActivity.getCacheDir(), "temp").list().length);
        assertTrue(profile().getAsJsonObject("avatar").get("url").getAsString().startsWith("uploads/avatar"));
    }
}
