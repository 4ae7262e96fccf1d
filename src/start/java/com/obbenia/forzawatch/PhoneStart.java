package com.obbenia.forzawatch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.wearable.companion.WatchFaceCompanion;
import android.view.View;

import com.google.android.gms.wearable.DataLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;

/**
 * Starts the phone app as the launcher does, with the watch's peer id in the Wear companion's
 * extra, and writes each of its two pages to target/phone-page-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            settle();
            System.out.println("Phone page " + page + ": " + WatchStart.write(screenshot(activity.getWindow().getDecorView()), "phone-page-" + page + ".png"));
        }
    }

    static Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(WatchFaceCompanion.EXTRA_PEER_ID, DataLayer.WATCH_NODE_ID);
    }

    /** Lets the main thread run what is due, with time for Picasso's background load. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Bitmap screenshot(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
