/*
 * Keeps the watch face's user settings in memory, loaded from the default shared preferences, and
 * builds the Paint objects the face draws with. One instance is made on the first getInstance
 * call. Its constructor reads each value under a key spelled like the matching default constant,
 * and falls back to that constant when the key is absent. Callers then read or change the public
 * fields directly and call saveSettings to write every field back under the same keys. The paints
 * take the accent colour only at construction, so a later change to colorAcc does not reach them
 * unless a caller updates them.
 */
package com.obbenia.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;

public class WatchSettings {
    /**
     * Defaults used when a key has never been saved; each key string in the constructor and in
     * saveSettings matches the name of its constant here. Color.argb with alpha 255 gives a fully
     * opaque packed int, for example (255, 244, 67, 54) for the accent default.
     */
    static final int COLOR = Color.argb(255, 244, 67, 54);
    static final int LAST_COLOR = Color.argb(255, 244, 67, 54);
    static final int CUSTOM_COLOR_1 = Color.argb(255, 255, 235, 59);
    static final int CUSTOM_COLOR_2 = Color.argb(255, 244, 67, 54);
    static final int CUSTOM_COLOR_3 = Color.argb(255, 139, 195, 74);
    static final int CUSTOM_COLOR_4 = Color.argb(255, 33, 150, 243);
    static final int TOP_ITEM = 0;
    static final int LEFT_ITEM = 0;
    static final int RIGHT_ITEM = 0;
    static final int BOTTOM_ITEM = 0;
    static final int WEATHER_INTERVAL = 2;
    /**
     * Both battery fields hold -1 until a value has been stored under WATCH_BAT or PHONE_BAT.
     */
    static final int WATCH_BAT = -1;
    static final int PHONE_BAT = -1;
    static final boolean WATCH_ON = true;
    static final boolean WEATHER_ON = false;
    static final boolean WEATHER_CELSIUS = true;
    static final boolean DRAW_HR_TICK = true;
    static final boolean DRAW_MIN_TICK = true;
    static final boolean DRAW_DIALS_AMB = true;
    static final boolean ANIMATIONS = false;
    static final boolean DRAW_DAY_IN_DAY = false;
    static final boolean DRAW_DAY_IN_DATE = true;
    static final boolean SMOOTH_SEC = false;
    static final boolean IS_PLUS = false;
    static final boolean DAY_THEME = true;

    static final String PEER_ID = "";
    /**
     * The weather text fields read as "-" until a value has been saved.
     */
    static final String WEATHER_CITY = "-";
    static final String WEATHER_TEMP = "-";
    static final String WEATHER_ICON = "-";
    static final String WEATHER_UPDATE = "-";

    /**
     * One editor is taken from prefs at construction, and every saveSettings call reuses it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public int colorAcc, topItem, leftItem, rightItem, bottomItem, weatherInterval, watchBat, phoneBat, lastColor,
            customColor1, customColor2, customColor3, customColor4;
    public boolean watchOn, weatherOn, weatherCelsius, drawHrTick, drawMinTick, drawDialsAmb, animations, dayTheme,
            drawDayInDay, drawDayInDate, smoothSec, isPlus;
    public String peerId, weatherCity, weatherTemp, weatherIcon, weatherUpdate;

    public Paint accentColorPaint, edgeColorPaint, textPaint, weatherIconPaint, mDateTextPaint, hrTickPaint, minTickPaint;

    /**
     * The shared instance; it stays null until the first getInstance call.
     */
    private static WatchSettings settings = null;

    /**
     * Returns the one shared instance and builds it on the first call only, so the preferences are
     * read once, from the context passed then. The context given on later calls goes only to
     * instantiate. Any caller's changes to the fields are seen by every other holder of the
     * instance.
     */
    public static WatchSettings getInstance(Context context) {
        if (settings == null) {
            settings = new WatchSettings(context);
        }
        settings.instantiate(context);
        return settings;
    }

    private void instantiate(Context context) {

    }

    /**
     * Private, so getInstance is the only way to create the object. Values are read in three
     * groups (ints, booleans, then strings), each with its constant as the default.
     */
    private WatchSettings(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();


        topItem = prefs.getInt("TOP_ITEM", TOP_ITEM);
        leftItem = prefs.getInt("LEFT_ITEM", LEFT_ITEM);
        rightItem = prefs.getInt("RIGHT_ITEM", RIGHT_ITEM);
        bottomItem = prefs.getInt("BOTTOM_ITEM", BOTTOM_ITEM);
        weatherInterval = prefs.getInt("WEATHER_INTERVAL", WEATHER_INTERVAL);
        colorAcc = prefs.getInt("COLOR", COLOR);
        lastColor = prefs.getInt("LAST_COLOR", LAST_COLOR);
        customColor1 = prefs.getInt("CUSTOM_COLOR_1", CUSTOM_COLOR_1);
        customColor2 = prefs.getInt("CUSTOM_COLOR_2", CUSTOM_COLOR_2);
        customColor3 = prefs.getInt("CUSTOM_COLOR_3", CUSTOM_COLOR_3);
        customColor4 = prefs.getInt("CUSTOM_COLOR_4", CUSTOM_COLOR_4);
        watchBat = prefs.getInt("WATCH_BAT", WATCH_BAT);
        phoneBat = prefs.getInt("PHONE_BAT", PHONE_BAT);

        watchOn = prefs.getBoolean("WATCH_ON", WATCH_ON);
        weatherOn = prefs.getBoolean("WEATHER_ON", WEATHER_ON);
        weatherCelsius = prefs.getBoolean("WEATHER_CELSIUS", WEATHER_CELSIUS);
        drawHrTick = prefs.getBoolean("DRAW_HR_TICK", DRAW_HR_TICK);
        drawMinTick = prefs.getBoolean("DRAW_MIN_TICK", DRAW_MIN_TICK);
        drawDialsAmb = prefs.getBoolean("DRAW_DIALS_AMB", DRAW_DIALS_AMB);
        animations = prefs.getBoolean("ANIMATIONS", ANIMATIONS);
        drawDayInDay = prefs.getBoolean("DRAW_DAY_IN_DAY", DRAW_DAY_IN_DAY);
        drawDayInDate = prefs.getBoolean("DRAW_DAY_IN_DATE", DRAW_DAY_IN_DATE);
        smoothSec = prefs.getBoolean("SMOOTH_SEC", SMOOTH_SEC);
        isPlus = prefs.getBoolean("IS_PLUS", IS_PLUS);
        dayTheme = prefs.getBoolean("DAY_THEME", DAY_THEME);

        peerId = prefs.getString("PEER_ID", PEER_ID);
        weatherCity = prefs.getString("WEATHER_CITY", WEATHER_CITY);
        weatherTemp = prefs.getString("WEATHER_TEMP", WEATHER_TEMP);
        weatherIcon = prefs.getString("WEATHER_ICON", WEATHER_ICON);
        weatherUpdate = prefs.getString("WEATHER_UPDATE", WEATHER_UPDATE);

        // The accent and edge paints share colorAcc. The accent paint fills shapes, while the edge
        // paint strokes outlines with a width of 10. Both use round joins and caps.
        accentColorPaint = new Paint();
        accentColorPaint.setColor(colorAcc);
        accentColorPaint.setAntiAlias(true);
        accentColorPaint.setStrokeWidth(2F);
        accentColorPaint.setStyle(Paint.Style.FILL);
        accentColorPaint.setStrokeJoin(Paint.Join.ROUND);
        accentColorPaint.setStrokeCap(Paint.Cap.ROUND);

        edgeColorPaint = new Paint();
        edgeColorPaint.setColor(colorAcc);
        edgeColorPaint.setAntiAlias(true);
        edgeColorPaint.setStrokeWidth(10F);
        edgeColorPaint.setStyle(Paint.Style.STROKE);
        edgeColorPaint.setStrokeJoin(Paint.Join.ROUND);
        edgeColorPaint.setStrokeCap(Paint.Cap.ROUND);

        // The text, icon, date and tick paints use fixed light-grey colours that no setting
        // changes. Their text sizes are 9, 30, 18, 30 and 12, and the minute-tick paint uses a
        // darker grey.
        textPaint = new Paint();
        textPaint.setARGB(255, 220, 220, 220);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(9);
        textPaint.setTextAlign(Paint.Align.CENTER);

        weatherIconPaint = new Paint();
        weatherIconPaint.setARGB(255, 220, 220, 220);
        weatherIconPaint.setAntiAlias(true);
        weatherIconPaint.setTextSize(30);
        weatherIconPaint.setTextAlign(Paint.Align.CENTER);

        mDateTextPaint = new Paint();
        mDateTextPaint.setARGB(255, 220, 220, 220);
        mDateTextPaint.setAntiAlias(true);
        mDateTextPaint.setTextSize(18);
        mDateTextPaint.setFakeBoldText(true);
        mDateTextPaint.setTextAlign(Paint.Align.CENTER);

        hrTickPaint = new Paint();
        hrTickPaint.setARGB(255, 220, 220, 220);
        hrTickPaint.setAntiAlias(true);
        hrTickPaint.setTextSize(30);
        hrTickPaint.setTextAlign(Paint.Align.CENTER);

        minTickPaint = new Paint();
        minTickPaint.setARGB(255, 150, 150, 150);
        minTickPaint.setAntiAlias(true);
        minTickPaint.setTextSize(12);
        minTickPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Writes every field back under the same keys the constructor read, so the next construction
     * restores them. The paints are not stored; they are rebuilt from colorAcc when the object is
     * constructed.
     */
    public void saveSettings() {
        editor.putInt("TOP_ITEM", topItem);
        editor.putInt("LEFT_ITEM", leftItem);
        editor.putInt("RIGHT_ITEM", rightItem);
        editor.putInt("BOTTOM_ITEM", bottomItem);
        editor.putInt("WEATHER_INTERVAL", weatherInterval);
        editor.putInt("COLOR", colorAcc);
        editor.putInt("LAST_COLOR", lastColor);
        editor.putInt("CUSTOM_COLOR_1", customColor1);
        editor.putInt("CUSTOM_COLOR_2", customColor2);
        editor.putInt("CUSTOM_COLOR_3", customColor3);
        editor.putInt("CUSTOM_COLOR_4", customColor4);
        editor.putInt("WATCH_BAT", watchBat);
        editor.putInt("PHONE_BAT", phoneBat);

        editor.putString("PEER_ID", peerId);
        editor.putString("WEATHER_CITY", weatherCity);
        editor.putString("WEATHER_TEMP", weatherTemp);
        editor.putString("WEATHER_ICON", weatherIcon);
        editor.putString("WEATHER_UPDATE", weatherUpdate);

        editor.putBoolean("WATCH_ON", watchOn);
        editor.putBoolean("WEATHER_ON", weatherOn);
        editor.putBoolean("WEATHER_CELSIUS", weatherCelsius);
        editor.putBoolean("DRAW_HR_TICK", drawHrTick);
        editor.putBoolean("DRAW_MIN_TICK", drawMinTick);
        editor.putBoolean("DRAW_DIALS_AMB", drawDialsAmb);
        editor.putBoolean("ANIMATIONS", animations);
        editor.putBoolean("DRAW_DAY_IN_DAY", drawDayInDay);
        editor.putBoolean("DRAW_DAY_IN_DATE", drawDayInDate);
        editor.putBoolean("SMOOTH_SEC", smoothSec);
        editor.putBoolean("IS_PLUS", isPlus);
        editor.putBoolean("DAY_THEME", dayTheme);

        // commit writes the whole batch synchronously on the calling thread, so all values are
        // stored together before this method returns.
        editor.commit();
    }
}
