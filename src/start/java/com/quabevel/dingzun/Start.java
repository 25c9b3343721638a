/*
 * Launches MainActivity under Robolectric against a local StubServer and runs the main looper
 * until the video home has loaded, then gives images three more seconds. It then lays the window
 * out at 720x1280 and prints the non-empty texts of shown views plus the banner's page state.
 * Finally it draws the window into a bitmap and writes it as a PNG under target.
 */
package com.quabevel.dingzun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.quabevel.dingzun.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command (README): starts the stand-in API server on 127.0.0.1, launches the launcher
 * activity under Robolectric, waits for the video home's data, prints the texts on the screen and
 * writes a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server listens on the port parsed from Constants.SERVER, so the app's requests reach
        // it.
        StubServer.start(URI.create(Constants.SERVER).getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Hard limit of 20 s for the whole wait; if loading never completes, the texts and
        // screenshot are still taken with whatever is on screen.
        long end = System.currentTimeMillis() + 20000;
        // Then a little longer, for the images.
        long imagesDeadline = Long.MAX_VALUE;
        // Each pass sleeps 20 ms so network threads can answer, then idles the main looper so
        // their callbacks run. The loop ends at 20 s, or 3 s after loading is first seen,
        // whichever is earlier; for example, loaded at 5 s means it ends near 8 s.
        while (System.currentTimeMillis() < Math.min(end, imagesDeadline)) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            // Only checked while no image deadline is set, so the 3 s window starts the first time
            // loaded() is true and is never pushed back.
            if (imagesDeadline == Long.MAX_VALUE && loaded(root)) {
                imagesDeadline = System.currentTimeMillis() + 3000;
            }
        }
        // 720x1280 px is w360dp-h640dp at xhdpi's 2x density, the qualifiers set on the class.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== texts on the screen:\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** The video home has its rows and its spinner has stopped. */
    private static boolean loaded(View root) {
        SwipeRefreshLayout refresh = root.findViewById(R.id.refresh_layout);
        RecyclerView rows = root.findViewById(R.id.rv_category);
        return refresh != null && !refresh.isRefreshing() && rows != null
                && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skips hidden or off-screen views together with their whole subtree, so only what the
        // screenshot can show is listed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ConvenientBanner) {
            // Takes the banner's first child to be its ViewPager and prints the page count and the
            // 1-based current page.
            ViewPager pages = (ViewPager) ((ViewGroup) view).getChildAt(0);
            texts.append("[banner: ").append(pages.getAdapter().getCount()).append(" pages, showing page ")
                    .append(pages.getCurrentItem() + 1).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
