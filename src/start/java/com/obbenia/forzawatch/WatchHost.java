package com.obbenia.forzawatch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The Wear host's part, as a watch does it: creates the WatchFace service, takes its engine from
 * onCreateEngine(), hands it a screen and calls it through its lifecycle.
 */
public class WatchHost {
    public final CanvasWatchFaceService service;
    public final CanvasWatchFaceService.Engine engine;
    public final BitmapSurfaceHolder screen;

    public WatchHost(int size, boolean round) {
        service = Robolectric.buildService(WatchFace.class).create().get();
        engine = service.onCreateEngine();
        screen = new BitmapSurfaceHolder(size, size);
        engine.onCreate(screen);
        engine.onPropertiesChanged(new Bundle());
        engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888, size, size);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
    }

    /** The watch wakes: the face becomes visible, and its first frames are drawn. */
    public WatchHost show() {
        engine.onVisibilityChanged(true);
        run(Duration.ofMillis(100));
        return this;
    }

    /** Lets the watch's clock run for the given time, drawing what is due. */
    public static void run(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
    }

    public int pixel(int x, int y) {
        return screen.bitmap.getPixel(x, y);
    }
}
