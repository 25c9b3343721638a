/*
 * Checks under Robolectric that VideoPlayer's ad countdown text shows the remaining seconds partly
 * in red, followed by the skip words while the ad is skippable. It also checks that the same timer
 * drops the skip words after setSkipAd(false).
 */
package com.quabevel.dingzun.ui.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.quabevel.dingzun.bean.local.VideoModel;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void adCountdownKeepsTheSkipWordsOnlyForASkippableAd() {
        VideoPlayer p = new VideoPlayer(RuntimeEnvironment.getApplication());
        p.setUp(Arrays.asList(new VideoModel("http://h/ad.mp4", "", true), new VideoModel("http://h/v.mp4", "v", false)),
                false, 0);
        p.startPlayLogic();
        // Runs 13000 ms (500 + 12500) of queued main-looper work before the timer is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500 + 12500));
        CountDownTimer timer = p.getCountDownTimer(p);
        // The tick is called by hand with 0, yet the expected text reads 47, so the shown seconds
        // do not come from the tick argument.
        timer.onTick(0);
        Spanned text = (Spanned) p.getAdTextView().getText();
        assertEquals("广告剩余47 秒 | 跳过广告", text.toString());
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // In "广告剩余47 秒" the red span ends at index 7, just before 秒, so 秒 itself stays uncoloured.
        assertEquals(text.toString().indexOf("秒"), text.getSpanEnd(red));
        p.setSkipAd(false);
        timer.onTick(0);
        assertEquals("广告剩余47 秒", p.getAdTextView().getText().toString());
        // Releases the players held by GSYVideoPlayer's static release call, so later tests do not
        // start with this test's playback.
        GSYVideoPlayer.releaseAllVideos();
    }
}
