package com.obbenia.forzawatch;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the watch face as the Wear host does, on a 320x320 round screen, and writes the frame it
 * draws to target/watch-face.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStart {

    @Test
    public void start() throws IOException {
        WatchHost watch = new WatchHost(320, true).show();
        System.out.println("Watch face frame: " + write(watch.screen.bitmap, "watch-face.png"));
    }

    static String write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
