/*
 * Drives the phone settings app through its views and checks that each change lands in the phone's
 * shared preferences, the preview and the watch's stored config DataItem. A ConfigListenerService
 * created before each test receives the app's messages, and watchConfig reads the merged result,
 * so each check covers the whole phone-to-watch path. start seeds the plus flag and a top sub-dial
 * before launching. click and the explicit runs advance the main looper so that queued sends,
 * merges and redraws finish before anything is asserted.
 */
package com.obbenia.forzawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.android.gms.wearable.DataLayer;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.obbenia.settings.WatchSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** The phone app, started as the launcher starts it, with the watch's listener alive. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneAppTest extends HostTestCase {
    /**
     * The default accent: preview pixels and untouched custom swatch slots compare equal to it.
     */
    static final int RED = Color.argb(255, 244, 67, 54);
    /**
     * The colour saved when the fourth swatch is tapped.
     */
    static final int BLUE = Color.argb(255, 33, 150, 243);

    MainActivity activity;

    @Before
    public void watchListens() {
        // Created before any message is sent, so the config path has a listener that merges each
        // message into the watch's config.
        Robolectric.buildService(ConfigListenerService.class).create();
    }

    void start(boolean plus) {
        WatchSettings settings = WatchSettings.getInstance(app);
        settings.isPlus = plus;
        // topItem 3 lets a saved slot be told apart from the default 0; without plus the app
        // resets it to 0, as the locked-spinner test checks.
        settings.topItem = 3;
        settings.saveSettings();
        // The launch intent carries the watch node id as peer, so sendConfigUpdateMessage really
        // sends.
        activity = Robolectric.buildActivity(MainActivity.class, PhoneStart.launchIntent()).setup().get();
        // 500 ms of looper time lets the work queued during setup run.
        WatchHost.run(Duration.ofMillis(500));
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        // 100 ms lets the click's message travel and the watch's fetch-then-store merge finish
        // before anything reads it.
        WatchHost.run(Duration.ofMillis(100));
    }

    @Test
    public void startShowsBothPagesStartsTheBatteryServiceAndKeepsThePeerId() {
        start(false);
        assertEquals(2, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
        assertNotNull(view(R.id.draw_view));
        assertNotNull(view(R.id.sw_drawHr));
        // getNextStartedService takes the first recorded start, so the battery service must be the
        // first service started.
        assertEquals(PhoneBatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The peer id is read back from prefs under PEER_ID, so saveSettings must have persisted
        // it.
        assertEquals(DataLayer.WATCH_NODE_ID, prefs().getString("PEER_ID", null));
    }

    @Test
    public void previewDrawsTheFaceInTheAccentColourAndKeepsTicking() {
        start(false);
        DrawView preview = view(R.id.draw_view);
        Bitmap face = PhoneStart.screenshot(preview);
        // The centre and the top edge show the accent; 230 px down, below the centre, the dark
        // face colour shows.
        assertEquals(RED, face.getPixel(160, 160));
        assertEquals(RED, face.getPixel(160, 2));
        assertEquals(Color.rgb(0x21, 0x26, 0x2b), face.getPixel(160, 230));
        WatchHost.run(Duration.ofSeconds(5));
        // Five seconds later an update message is still queued, so the preview keeps redrawing
        // itself.
        assertTrue(preview.mUpdateTimeHandler.hasMessages(DrawView.MSG_UPDATE_TIME));

        // AT_MOST 1000 lets the view choose its size; it settles at 320x320 rather than filling
        // the limit.
        int wrapContent = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        preview.measure(wrapContent, wrapContent);
        assertEquals(320, preview.getMeasuredWidth());
        assertEquals(320, preview.getMeasuredHeight());
    }

    @Test
    public void swatchTapSavesRecoloursAndSendsTheAccent() {
        start(false);
        click(R.id.v_color_4);
        assertEquals(BLUE, prefs().getInt("COLOR", 0));
        assertEquals(BLUE, PhoneStart.screenshot(view(R.id.draw_view)).getPixel(160, 160));
        assertEquals(BLUE, watchConfig().getInt("COLOR"));
    }

    @Test
    public void colourDialogOkSavesSwatchAndAccentAndCancelChangesNothing() {
        start(true);
        // With plus all four swatches show; without it, swatches 1 and 3 are gone, as the locked
        // test checks.
        for (int id : new int[] {R.id.v_color_1, R.id.v_color_2, R.id.v_color_3, R.id.v_color_4}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        assertTrue(view(R.id.v_color_1).performLongClick());
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.GREEN);
        // The colour is read from the dialog before OK so the saved values can be compared with
        // what the picker reported.
        int picked = dialog.getColor();
        dialog.findViewById(R.id.btn_ok).performClick();
        WatchHost.run(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertEquals(Color.GREEN, picked);
        // OK writes the picked colour into the long-pressed slot and into the active accent, and
        // sends it to the watch.
        assertEquals(picked, prefs().getInt("CUSTOM_COLOR_1", 0));
        assertEquals(picked, prefs().getInt("COLOR", 0));
        assertEquals(picked, watchConfig().getInt("COLOR"));

        assertTrue(view(R.id.v_color_2).performLongClick());
        dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        ((ColorPicker) dialog.findViewById(R.id.picker)).setColor(Color.MAGENTA);
        dialog.findViewById(R.id.btn_cancel).performClick();
        WatchHost.run(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        // Cancel leaves slot 2 at its default RED and keeps the accent at the earlier pick, on the
        // phone and on the watch.
        assertEquals(RED, prefs().getInt("CUSTOM_COLOR_2", 0));
        assertEquals(picked, prefs().getInt("COLOR", 0));
        assertEquals(picked, watchConfig().getInt("COLOR"));
    }

    /**
     * Registers one activity that handles VIEW for the scheme, so with checkActivities on, only
     * intents it can take are started.
     */
    void browserFor(String scheme, String name) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName("org.example." + name, name);
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    String nextStartedAddress() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateAndMoreAppsOpenTheStore() {
        start(false);
        browserFor("market", "store");
        // With checking on, starting an intent that no activity resolves throws; the store link
        // starts only because a market handler exists.
        shadowOf(app).checkActivities(true);
        click(R.id.rate_button);
        assertEquals("market://details?id=com.obbenia.forzawatch", nextStartedAddress());
        click(R.id.play_button);
        assertEquals("market://search?q=pub:Example Apps", nextStartedAddress());
    }

    @Test
    public void rateAndMoreAppsFallBackToTheWebWithoutAStore() {
        start(false);
        // No market handler this time, so both buttons must fall back to web addresses; rate uses
        // http and more-apps uses https, and each scheme needs its own handler.
        browserFor("http", "web");
        browserFor("https", "secureweb");
        shadowOf(app).checkActivities(true);
        click(R.id.rate_button);
        assertEquals("http://play.google.com/store/apps/details?id=com.obbenia.forzawatch", nextStartedAddress());
        click(R.id.play_button);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps", nextStartedAddress());
    }

    @Test
    public void eachSwitchIsSavedAndSentToTheWatch() {
        start(true);
        // ids and keys are parallel: the switch at index i saves and sends under keys[i].
        int[] ids = {R.id.sw_drawHr, R.id.sw_drawMin, R.id.sw_drawDialsAmb, R.id.sw_anim, R.id.sw_smoothSeconds};
        String[] keys = {"DRAW_HR_TICK", "DRAW_MIN_TICK", "DRAW_DIALS_AMB", "ANIMATIONS", "SMOOTH_SEC"};
        for (int i = 0; i < ids.length; i++) {
            Switch toggle = view(ids[i]);
            // The expected state is the opposite of the current one, so the check holds whatever
            // the layout's default is.
            boolean on = !toggle.isChecked();
            click(ids[i]);
            // The default passed is !on, so a missing key fails the check.
            assertEquals(keys[i], on, prefs().getBoolean(keys[i], !on));
            // Booleans reach the watch config as strings.
            assertEquals(keys[i], String.valueOf(on), watchConfig().getString(keys[i]));
        }
    }

    @Test
    public void eachSubDialSpinnerIsSavedAndSentToTheWatch() {
        start(true);
        // With plus on, the seeded topItem 3 shows in the top spinner.
        assertEquals(3, ((Spinner) view(R.id.top_spinner)).getSelectedItemPosition());
        int[] ids = {R.id.top_spinner, R.id.left_spinner, R.id.right_spinner, R.id.bottom_spinner};
        String[] keys = {"TOP_ITEM", "LEFT_ITEM", "RIGHT_ITEM", "BOTTOM_ITEM"};
        for (int i = 0; i < ids.length; i++) {
            ((Spinner) view(ids[i])).setSelection(i + 1);
            // Selection listeners run from the looper, so time must pass before reading.
            WatchHost.run(Duration.ofMillis(100));
            assertEquals(keys[i], i + 1, prefs().getInt(keys[i], -1));
            assertEquals(keys[i], i + 1, watchConfig().getInt(keys[i]));
        }
    }

    @Test
    public void unlockPlusStaysLockedUnpaidAndUnlocksThePagesWhenPaid() {
        start(false);
        // The unpaid click changes nothing: no flag is saved or sent, and the unlock section stays
        // shown.
        click(R.id.unlockButton);
        assertFalse(prefs().getBoolean("IS_PLUS", false));
        assertFalse(watchConfig().containsKey("IS_PLUS"));
        assertEquals(View.VISIBLE, view(R.id.unlockLayout).getVisibility());

        // Called directly, as the billing result would arrive; the pager is rebuilt, so views
        // looked up afterwards are the new ones.
        activity.onPurchaseFinished(MainActivity.ITEM_PLUS, true);
        WatchHost.run(Duration.ofMillis(500));
        assertTrue(prefs().getBoolean("IS_PLUS", false));
        assertEquals("true", watchConfig().getString("IS_PLUS"));
        assertEquals(View.GONE, view(R.id.unlockLayout).getVisibility());
        assertTrue(view(R.id.top_spinner).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.v_color_1).getVisibility());
    }

    @Test
    public void batteryServiceSavesAndSendsANewPhoneLevelOnly() {
        start(false);
        // Runs the service from the intent MainActivity recorded, so that it handles the battery
        // broadcast that follows.
        Robolectric.buildService(PhoneBatteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        WatchHost.run(Duration.ofMillis(100));
        assertEquals(57, prefs().getInt("PHONE_BAT", -1));
        assertEquals(57, watchConfig().getInt("PHONE_BAT"));

        // The stored level is changed behind the service's back; sending 57 again must leave it at
        // 1, so a repeated level is not written again.
        prefs().edit().putInt("PHONE_BAT", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        WatchHost.run(Duration.ofMillis(100));
        assertEquals(1, prefs().getInt("PHONE_BAT", -1));
    }

    @Test
    public void withoutPlusSwatchesOneAndThreeAreGoneAndSpinnersAreLockedToEmpty() {
        start(false);
        assertEquals(View.GONE, view(R.id.v_color_1).getVisibility());
        assertEquals(View.GONE, view(R.id.v_color_3).getVisibility());
        // Long press is refused without plus, so no colour dialog opens.
        assertFalse(view(R.id.v_color_2).performLongClick());
        assertFalse(view(R.id.sw_anim).isEnabled());
        assertFalse(view(R.id.sw_drawDialsAmb).isEnabled());
        for (int id : new int[] {R.id.top_spinner, R.id.left_spinner, R.id.right_spinner, R.id.bottom_spinner}) {
            Spinner spinner = view(id);
            assertFalse(spinner.isEnabled());
            assertEquals(0, spinner.getSelectedItemPosition());
        }
        // Locking also resets the seeded topItem 3 to 0, in prefs and on the watch.
        assertEquals(0, prefs().getInt("TOP_ITEM", -1));
        assertEquals(0, watchConfig().getInt("TOP_ITEM"));
    }

    @Test
    public void colourPickerDialogHidesAButtonWithoutAListener() {
        start(true);
        ColorPickerDialog dialog = new ColorPickerDialog(activity);
        // Only the positive button gets a listener, so only it is shown.
        dialog.setPositiveButton(v -> dialog.dismiss());
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
    }
}
