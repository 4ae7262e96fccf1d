/*
 * Runs the watch face through WatchHost on bitmap screens and checks what it draws: the hands,
 * ticks, accent and sub-dials at the fixed clock, and how config changes, ambient and mute modes,
 * time zones, taps and animation settings change the frames. Settings reach the face through
 * putWatchConfig writing the config DataItem, and a short run then lets the face apply them.
 * Pixels are checked either by polar position with at and a colour tolerance with near, or by
 * comparing whole frames and top sub-dial crops copied before and after a change.
 */
package com.obbenia.forzawatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.wearable.watchface.WatchFaceService;

import com.obbenia.settings.WatchSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The watch face, started and called as the Wear host does; at 01:37:52 the hands point at 48.5, 222 and 312 degrees. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest extends HostTestCase {

    /** The pixel at the given angle (degrees clockwise from 12) and fraction of the radius. */
    static int at(WatchHost watch, double degrees, double radius) {
        // Centre of a square bitmap. Radius fractions are of half the width, so on 320 px, 0.25
        // reaches 40 px from the centre.
        double half = watch.screen.bitmap.getWidth() / 2.0;
        double angle = Math.toRadians(degrees);
        // Screen y grows downward, hence the minus: 0 degrees is straight up and 90 is to the
        // right. For 222 degrees at 0.5 on 320 px, x = 160 + sin(222°)·80 ≈ 106 and y = 160 −
        // cos(222°)·80 ≈ 219.
        return watch.pixel((int) (half + Math.sin(angle) * radius * half), (int) (half - Math.cos(angle) * radius * half));
    }

    /** Colour within a small distance, for edges drawn with alpha and hands scaled with filtering. */
    static boolean near(int pixel, int red, int green, int blue) {
        // Each channel must be within 23 of the target; alpha is not compared.
        return Math.abs(Color.red(pixel) - red) < 24 && Math.abs(Color.green(pixel) - green) < 24
                && Math.abs(Color.blue(pixel) - blue) < 24;
    }

    /**
     * The default accent RGB, the same as the phone's RED.
     */
    static boolean accent(int pixel) {
        return near(pixel, 244, 67, 54);
    }

    static Bitmap frame(WatchHost watch) {
        // A copy, because the next frame draws over the holder's bitmap in place.
        return watch.screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    static Bitmap topDial(WatchHost watch) {
        int size = watch.screen.bitmap.getWidth();
        // A quarter-width square, centred across and with its centre 10 px below the quarter
        // height; on 320 px it is the 80x80 crop starting at (120, 50).
        return Bitmap.createBitmap(watch.screen.bitmap, size / 2 - size / 8, size / 4 + 10 - size / 8, size / 4, size / 4);
    }

    /** Runs the main thread's tasks one at a time for the given time of the host's clock, 1000 at most. */
    static void step(long millis) {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Running tasks one at a time keeps frames drawn partway through observable, whereas
        // idleFor runs everything up to the end; the 1000 cap stops tasks that are due now and
        // keep requeueing without moving the clock.
        long end = SystemClock.uptimeMillis() + millis;
        for (int task = 0; task < 1000 && SystemClock.uptimeMillis() < end; task++) {
            looper.runOneTask();
        }
    }

    static Object engineState(WatchHost watch, String name) throws Exception {
        // Reads a private engine field by name, so renaming that field makes these reads throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = watch.engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(watch.engine);
    }

    @Test
    public void eachKnownSizeDrawsEdgeTicksAndHands() {
        // Size and roundness pairs: three round faces and two square ones.
        int[][] faces = {{320, 1}, {360, 1}, {400, 1}, {280, 0}, {320, 0}};
        for (int[] face : faces) {
            WatchHost watch = new WatchHost(face[0], face[1] == 1).show();
            String name = face[0] + (face[1] == 1 ? " round" : " square");
            assertTrue(name, accent(watch.pixel(face[0] / 2, face[0] / 2)));
            assertTrue(name, accent(watch.pixel(face[0] / 2, 2)));
            // The corner pixel shows the accent exactly when the face is square.
            assertEquals(name, face[1] == 0, accent(watch.pixel(2, 2)));
            // The hour, minute and second hands at their 01:37:52 angles, sampled at radius
            // fractions that fall on each hand.
            assertTrue(name, near(at(watch, 48.5, 0.25), 0xcf, 0xd8, 0xdc));
            assertTrue(name, near(at(watch, 222, 0.5), 255, 255, 255));
            assertTrue(name, near(at(watch, 312, 0.4), 255, 0x98, 0));
        }
    }

    @Test
    public void tickSettingsChangeTheFrame() {
        WatchHost watch = new WatchHost(320, true).show();
        Bitmap withTicks = frame(watch);
        // Each tick setting on its own must change the frame; 50 ms lets the merge and the redraw
        // happen.
        putWatchConfig("DRAW_HR_TICK", false);
        WatchHost.run(Duration.ofMillis(50));
        Bitmap withoutHourTicks = frame(watch);
        assertFalse(withTicks.sameAs(withoutHourTicks));
        putWatchConfig("DRAW_MIN_TICK", false);
        WatchHost.run(Duration.ofMillis(50));
        assertFalse(withoutHourTicks.sameAs(frame(watch)));
    }

    @Test
    public void ambientModeDrawsABlackFaceWithDialsOnlyWhenAsked() {
        // Written before the host is built, so the face starts with sub-dial kind 1 on top.
        putWatchConfig("TOP_ITEM", 1);
        WatchHost watch = new WatchHost(320, true).show();
        watch.engine.onAmbientModeChanged(true);
        WatchHost.run(Duration.ofMillis(50));
        // Ambient mode turns the edge black and removes the accent from the centre.
        assertEquals(Color.BLACK, watch.pixel(160, 2));
        assertFalse(accent(watch.pixel(160, 160)));
        Bitmap dials = topDial(watch);
        putWatchConfig("DRAW_DIALS_AMB", false);
        WatchHost.run(Duration.ofMillis(50));
        Bitmap noDials = topDial(watch);
        // With dials off in ambient mode, kind 1 draws the same crop as kind 0, so the slot looks
        // empty.
        putWatchConfig("TOP_ITEM", 0);
        WatchHost.run(Duration.ofMillis(50));
        assertFalse(dials.sameAs(noDials));
        assertTrue(noDials.sameAs(topDial(watch)));
    }

    @Test
    public void muteModeRedrawsOnceAMinute() {
        WatchHost watch = new WatchHost(320, true).show();
        int frames = watch.screen.frames;
        WatchHost.run(Duration.ofSeconds(60));
        // About one frame per second while interactive: at least 59 in 60 s.
        assertTrue(watch.screen.frames - frames >= 59);
        watch.engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        frames = watch.screen.frames;
        WatchHost.run(Duration.ofMinutes(3));
        // Under the none filter there are at most 4 frames in 3 minutes: one redraw a minute, plus
        // slack.
        assertTrue(watch.screen.frames - frames <= 4);
    }

    @Test
    public void timeZoneChangeMovesTheHourHand() {
        WatchHost watch = new WatchHost(320, true).show();
        // Six hours ahead moves the hour hand 6 × 30 = 180 degrees, from 48.5 to 228.5; the
        // broadcast is what makes the face read the new zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:00"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        WatchHost.run(Duration.ofMillis(50));
        assertFalse(near(at(watch, 48.5, 0.25), 0xcf, 0xd8, 0xdc));
        assertTrue(near(at(watch, 228.5, 0.25), 0xcf, 0xd8, 0xdc));
    }

    @Test
    public void eachSubDialKindDrawsItsOwnDial() {
        WatchHost watch = new WatchHost(320, true).show();
        List<Bitmap> dials = new ArrayList<>();
        // Kinds 0 to 5 each draw a crop different from every earlier one.
        for (int kind = 0; kind <= 5; kind++) {
            putWatchConfig("TOP_ITEM", kind);
            WatchHost.run(Duration.ofMillis(50));
            Bitmap dial = topDial(watch);
            for (Bitmap other : dials) {
                assertFalse("kind " + kind, dial.sameAs(other));
            }
            dials.add(dial);
        }
        // Kind 1 draws the 0x37474f colour at (15, 40) of the crop, and kind 0 does not.
        assertFalse(near(dials.get(0).getPixel(15, 40), 0x37, 0x47, 0x4f));
        assertTrue(near(dials.get(1).getPixel(15, 40), 0x37, 0x47, 0x4f));
    }

    @Test
    public void batteryDialShowsTheWatchLevelAndThePhoneLevelOrNA() throws Exception {
        putWatchConfig("TOP_ITEM", 1);
        WatchHost watch = new WatchHost(320, true).show();
        // A sticky broadcast stays available to receivers registered after it is sent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        WatchHost.run(Duration.ofSeconds(1));
        assertEquals(42, engineState(watch, "watchBatLevel"));
        // -1 marks an unknown phone level until PHONE_BAT arrives.
        assertEquals(-1, engineState(watch, "phoneBatLevel"));
        Bitmap phoneUnknown = topDial(watch);
        putWatchConfig("PHONE_BAT", 64);
        WatchHost.run(Duration.ofMillis(50));
        assertEquals(64, engineState(watch, "phoneBatLevel"));
        assertFalse(phoneUnknown.sameAs(topDial(watch)));
    }

    @Test
    public void phoneSettingsReachTheFaceThroughTheConfigListener() throws Exception {
        Robolectric.buildService(ConfigListenerService.class).create();
        WatchSettings settings = WatchSettings.getInstance(app);
        settings.isPlus = true;
        settings.topItem = 1;
        settings.saveSettings();
        // The phone app with plus on and kind 1 on top, sharing the same in-process data layer as
        // the face.
        MainActivity phone = Robolectric.buildActivity(MainActivity.class, PhoneStart.launchIntent()).setup().get();
        WatchHost watch = new WatchHost(320, true).show();
        WatchHost.run(Duration.ofMillis(500));
        Bitmap before = frame(watch);

        // A tap on the phone's switch must reach the face within 50 ms, through the message, the
        // listener and the DataItem.
        phone.findViewById(R.id.sw_drawHr).performClick();
        WatchHost.run(Duration.ofMillis(50));
        assertFalse(before.sameAs(frame(watch)));

        Bitmap phoneUnknown = topDial(watch);
        // The battery service that MainActivity started sends PHONE_BAT, which the face shows as
        // the phone level.
        Robolectric.buildService(PhoneBatteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 64));
        WatchHost.run(Duration.ofMillis(50));
        assertEquals(64, engineState(watch, "phoneBatLevel"));
        assertFalse(phoneUnknown.sameAs(topDial(watch)));
    }

    @Test
    public void startUpSyncStoresTheDefaultsAndAppliesTheConfig() {
        putWatchConfig("COLOR", Color.BLUE);
        WatchHost watch = new WatchHost(320, true).show();
        // Starting the face stores WATCH_ON and WATCH_BAT, keeps the COLOR written before it, and
        // paints the centre in that colour.
        assertTrue(watchConfig().containsKey("WATCH_ON"));
        assertTrue(watchConfig().containsKey("WATCH_BAT"));
        assertEquals(Color.BLUE, watchConfig().getInt("COLOR"));
        assertTrue(near(watch.pixel(160, 160), 0, 0, 255));
    }

    @Test
    public void tapCyclesASubDialAndStoresTheSlotsOnlyWithPlus() {
        WatchHost watch = new WatchHost(320, true).show();
        // (160, 90) lies on the top sub-dial; without plus the tap stores nothing.
        watch.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 90, 0);
        WatchHost.run(Duration.ofMillis(300));
        assertFalse(watchConfig().containsKey("TOP_ITEM"));

        putWatchConfig("IS_PLUS", true);
        // Top starts at 5 and one tap gives 0, so the cycle wraps after 5; one tap on the left
        // slot gives 1, and the right slot stays 0.
        putWatchConfig("TOP_ITEM", 5);
        watch.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 160, 90, 0);
        watch.engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, 90, 160, 0);
        WatchHost.run(Duration.ofMillis(300));
        assertEquals(0, watchConfig().getInt("TOP_ITEM"));
        assertEquals(1, watchConfig().getInt("LEFT_ITEM"));
        assertEquals(0, watchConfig().getInt("RIGHT_ITEM"));
    }

    @Test
    public void animationsOnWakeSweepTheEdgeAndTheSecondHand() {
        putWatchConfig("IS_PLUS", true);
        putWatchConfig("ANIMATIONS", true);
        WatchHost watch = new WatchHost(320, true);
        watch.engine.onVisibilityChanged(true);
        // 600 ms into the wake animation the edge has swept past 10 degrees but not 270, and the
        // second hand is not yet in place.
        step(600);
        assertTrue(accent(at(watch, 10, 0.98)));
        assertFalse(accent(at(watch, 270, 0.98)));
        assertFalse(near(at(watch, 312, 0.4), 255, 0x98, 0));
        WatchHost.run(Duration.ofSeconds(2));
        assertTrue(accent(at(watch, 270, 0.98)));
        // After the animation the second hand sits at the current second of the looper clock:
        // seconds times 6 degrees.
        assertTrue(near(at(watch, SystemClock.uptimeMillis() / 1000 % 60 * 6, 0.4), 255, 0x98, 0));
    }

    @Test
    public void smoothSecondsRedrawAboutThirtyTimesASecondWithPauses() {
        putWatchConfig("SMOOTH_SEC", true);
        WatchHost watch = new WatchHost(320, true);
        watch.engine.onVisibilityChanged(true);
        int frames = watch.screen.frames;
        step(1000);
        int drawn = watch.screen.frames - frames;
        // 25 to 40 frames in one second bounds the rate at roughly thirty, leaving room for the
        // pauses.
        assertTrue("frames in a second: " + drawn, drawn >= 25 && drawn <= 40);
    }
}
