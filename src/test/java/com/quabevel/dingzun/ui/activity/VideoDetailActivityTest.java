/*
 * Exercises the video detail screen, with a connected Wi-Fi network faked before every test. It
 * covers retrying after a failed load, the login gate and login result, details and episodes,
 * favourites on the server, and the pre-roll ad with its skip rule. It also covers the volume
 * toggle, fullscreen by button and by rotation, and progress saved on close and resumed on reopen.
 * launch() starts the screen, waitForLoad() waits for the loading cover to clear, and idle() moves
 * the main looper's clock to drive the ad countdown and playback.
 */
package com.quabevel.dingzun.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quabevel.dingzun.App;
import com.quabevel.dingzun.Constants;
import com.quabevel.dingzun.R;
import com.quabevel.dingzun.ServerTest;
import com.quabevel.dingzun.bean.User;
import com.quabevel.dingzun.ui.view.VideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URI;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailActivityTest extends ServerTest {

    /**
     * Runs before each test so the screen sees an active, connected Wi-Fi network.
     */
    @Before
    public void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void retriesShowsTheVideoTogglesFavouritePlaysAdThenVideoAndResumes() {
        App.logout();
        // With the server stopped, the first load fails and the error view appears.
        server.stop();
        ActivityController<VideoDetailActivity> c = launch(43);
        VideoDetailActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.error_tips) != null);
        // Restarts the server on the port taken from Constants.SERVER, so the app's next requests
        // reach it again.
        server = StubServer.start(URI.create(Constants.SERVER).getPort());
        ((View) a.findViewById(R.id.error_tips).getParent()).performClick();
        waitForLoad(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_hint).getVisibility());
        assertEquals("登录后即可观看视频", text(a, R.id.tv_view_hint));

        a.findViewById(R.id.btn_buy_vip).performClick();
        // Tapping the buy button while logged out starts LoginActivity for a result. The test
        // checks its component, then answers it below.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        User user = logIn();
        // Sends RESULT_OK back on the login intent, which makes the screen load again, now as a
        // logged-in user.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        waitForLoad(a);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The main list settles at 5 items once the logged-in load finishes.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, a.findViewById(R.id.rl_hint).getVisibility());
        assertEquals("名家讲堂：黄宾虹山水 第2集", text(a, R.id.tv_title));
        assertEquals("发布时间：2017-05-02", text(a, R.id.tv_date));
        assertEquals("黄宾虹山水画系列讲座第2集。", text(a, R.id.tv_description));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_episode).getVisibility());
        // The episode list of video 43 has 3 entries, and its section is visible.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.rv_episode_list)).getAdapter().getItemCount());

        // Each toggle waits until the icon changes. The server's favourites then contain video 43,
        // and after the second toggle they are empty again.
        toggleFavourite(a);
        assertTrue(get("videos/favorites", user.auth_token).get("data").toString().contains("\"id\":43,"));
        toggleFavourite(a);
        assertEquals("[]", get("videos/favorites", user.auth_token).get("data").toString());

        VideoPlayer p = a.findViewById(R.id.video_player);
        // Half a second lets the ad start playing.
        idle(500);
        assertTrue(p.isAd());
        // For a user who is not a member, tapping the ad text does not skip it.
        p.getAdTextView().performClick();
        assertTrue(p.isAd());
        // Moving on 60 s plus a 500 ms margin ends the ad, and the video then plays.
        idle(60000 + 500);
        assertFalse(p.isAd());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, p.getCurrentState());
        // Thirty more seconds of playback leave progress to save.
        idle(30000);

        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The first tap mutes the music stream to 0. The second restores 75% of the maximum,
        // truncated by the int cast: for example, a maximum of 15 gives 11.
        a.findViewById(R.id.iv_volume).performClick();
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        a.findViewById(R.id.iv_volume).performClick();
        assertEquals((int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75),
                am.getStreamVolume(AudioManager.STREAM_MUSIC));

        ViewGroup content = a.findViewById(android.R.id.content);
        // Fullscreen adds a player as the last child of the content view and asks for landscape.
        p.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(((VideoPlayer) content.getChildAt(content.getChildCount() - 1)).isIfCurrentIsFullscreen());
        // Back while in fullscreen leaves fullscreen instead of finishing. The content is left
        // with one child, and the orientation returns to portrait.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, content.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // Whole seconds as a string: for example, 90500 ms becomes "90". This matches the
        // last_progress that progressOf() reads.
        String seconds = "" + p.getCurrentPositionWhenPlaying() / 1000;
        // Closing the screen saves the playback position. The test waits until the server's
        // history shows those seconds for video 43.
        c.pause().stop().destroy();
        waitFor(() -> progressOf(43, user).equals(seconds));

        ActivityController<VideoDetailActivity> c2 = launch(43);
        VideoDetailActivity b = c2.get();
        waitForLoad(b);
        VideoPlayer p2 = b.findViewById(R.id.video_player);
        // On reopening, the ad plays again. 500 ms + 5 s puts it about 5 s in.
        idle(500 + 5000);
        // Strips every non-digit from the countdown label to get the remaining seconds.
        int left = Integer.parseInt(p2.getAdTextView().getText().toString().replaceAll("\\D", ""));
        // Accepts 51 to 55 seconds left, which allows for the timing slack around the 5 s just
        // run.
        assertTrue(left > 50 && left < 56);
        idle(1000);
        // One more second lowers the countdown by exactly 1, shown in the label's format.
        assertEquals("广告剩余" + (left - 1) + " 秒", p2.getAdTextView().getText().toString());
        // Running out the rest of the ad plus a 500 ms margin resumes playback from the saved
        // second.
        idle(54000 + 500);
        assertEquals(seconds, "" + p2.getCurrentPositionWhenPlaying() / 1000);
        ((RecyclerView) b.findViewById(R.id.rv_episode_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> text(b, R.id.tv_title).equals("名家讲堂：黄宾虹山水 第3集"));
        c2.destroy();
    }

    @Test
    public void vipSkipsTheAdWithATap() {
        logInAsMember();
        ActivityController<VideoDetailActivity> c = launch(1);
        waitForLoad(c.get());
        VideoPlayer p = c.get().findViewById(R.id.video_player);
        idle(500);
        assertTrue(p.isAd());
        // For a member, one tap on the ad text ends the ad at once, and playback starts within
        // half a second.
        p.getAdTextView().performClick();
        assertFalse(p.isAd());
        idle(500);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, p.getCurrentState());
        c.destroy();
    }

    @Test
    public void turningToLandscapeOpensFullscreenAndBackToPortraitClosesIt() {
        logIn();
        ActivityController<VideoDetailActivity> c = launch(1);
        waitForLoad(c.get());
        idle(500);
        ViewGroup content = c.get().findViewById(android.R.id.content);
        VideoPlayer p = c.get().findViewById(R.id.video_player);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, p.getCurrentState());
        // A landscape configuration adds a fullscreen player as a second child of the content
        // view. Player p keeps playing, and going back to portrait removes the second child.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(2, content.getChildCount());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, p.getCurrentState());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        assertEquals(1, content.getChildCount());
        c.destroy();
    }

    /**
     * Builds the intent with newIntent for the video id and runs setup(). The controller is
     * returned so tests can later pause, stop, destroy or change the configuration.
     */
    private static ActivityController<VideoDetailActivity> launch(int id) {
        return Robolectric.buildActivity(VideoDetailActivity.class,
                VideoDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup();
    }

    /** The loading cover over the list is gone once the ad and the video have arrived. */
    private static void waitForLoad(Activity a) {
        FrameLayout fl = a.findViewById(R.id.fl_container);
        // Waits until the container is down to a single child, which means the cover is gone.
        waitFor(() -> fl.getChildCount() == 1);
        layout(a);
    }

    private static void toggleFavourite(Activity a) {
        TextView liked = a.findViewById(R.id.tv_liked);
        // Index 0 is the left (start) compound drawable. The loop compares by identity, so it
        // waits until the server reply has swapped the icon.
        Drawable before = liked.getCompoundDrawables()[0];
        liked.performClick();
        waitFor(() -> liked.getCompoundDrawables()[0] != before);
    }

    private static String progressOf(int videoId, User user) {
        // Scans the server's history list for the video. It returns "" when there is no entry yet,
        // so a wait on it keeps polling until the entry appears.
        for (JsonElement h : get("histories", user.auth_token).getAsJsonArray("data")) {
            if (h.getAsJsonObject().getAsJsonObject("video").get("id").getAsInt() == videoId) {
                return h.getAsJsonObject().get("last_progress").getAsString();
            }
        }
        return "";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due on the
        // way.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

}
