/*
 * Draws an analog watch face on a Wear OS canvas: bitmap hour, minute and second hands over a
 * background, optional hour and minute numeral rings, and four slots (top, left, right, bottom)
 * that each show one of five sub-dials or nothing. The Engine decodes bitmaps in onCreate, then
 * scales them and fixes the slot centres in onSurfaceChanged. onApplyWindowInsets picks size
 * constants and pre-renders the static rings and sub-dial faces, so onDraw only copies those
 * layers and rotates hands. A Handler loop redraws while the face is visible and interactive, and
 * ValueAnimators sweep the rim, the second hand and a tap ripple. Settings start from a
 * WatchSettings singleton, are then replaced by keys of a Wearable config DataMap, and taps that
 * cycle a slot write the slot values back to that map.
 */
package com.obbenia.forzawatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.obbenia.settings.WatchSettings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Only hands out the Engine below; all state, drawing and callbacks live in it.
 */
public class WatchFace extends CanvasWatchFaceService {
    /**
     * Frame period while the interruption filter is none; the handler then redraws once a minute,
     * so the second hand only moves on those frames.
     */
    private static final long MUTE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Default interactive frame period; the handler divides it by secUpdate, so with smooth
     * seconds the loop runs every 1000/33 = 30 ms (integer division) instead of every 1000 ms.
     */
    private static final long NORMAL_UPDATE_RATE_MS = 1000;
    private static final String TAG = "ForzaWatchFace";


    @Override
    public Engine onCreateEngine() {
        // Each Engine builds its own GoogleApiClient, receivers, paints and bitmaps from its field
        // initializers and onCreate.
        return new Engine();
    }

    /**
     * The Engine is also the data listener and the connection callback target, so config changes
     * reach onDataChanged only between onConnected adding it and onVisibilityChanged or onDestroy
     * removing it.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        /**
         * The only message code the update handler reacts to; removeMessages also uses it to
         * cancel a queued frame.
         */
        static final int MSG_UPDATE_TIME = 0;
        /**
         * Decoded in onCreate and replaced by scaled copies in onSurfaceChanged; hrTick, minTick
         * and the five dial bitmaps are blank bitmaps created there and painted once in
         * onApplyWindowInsets.
         */
        private Bitmap mBackgroundRoundBitmap, mBackgroundScaledBitmap, mBackgroundSquareBitmap, mMinHandBitmap, mHrHandBitmap, mSecHandBitmap, mSmallHand,
                mItemBackgroundBitmap, mItemCenterBitmap, hrTick, minTick, mMinHandAmbBitmap, mHrHandAmbBitmap, mSmallHandAmb, batteryDial, dateDial, h24Dial, secDial, dayDial;
        Paint mBackgroundAmbPaint, mBitmapPaint;
        Calendar mCalendar;
        DateFormat mDateFormat;
        Typeface textFont, iconFont;
        /**
         * Captured when the Engine is built; the battery receiver is registered and unregistered
         * on this same context, and the unregister call must match the context used to register.
         */
        Context context = getBaseContext();
        /**
         * Singleton whose fields seed the values below; the paints are taken by reference, so
         * typeface, alpha, colour and text size changes made here land on the same Paint objects
         * that settings holds.
         */
        WatchSettings settings = WatchSettings.getInstance(context);
        private Interpolator interpolator = new AccelerateDecelerateInterpolator();
        /**
         * Easing shared by all three animations: the rim arc, the second-hand sweep and the tap
         * ripple.
         */
        private Interpolator customInterpolator = new MVAccelerateDecelerateInterpolator();
        /**
         * Reassigned by each of drawArc, animateTap and animateSec; each animator reports through
         * its own listeners, so this field only holds the latest one.
         */
        ValueAnimator valueAnimator;
        SimpleDateFormat mDayOfWeekFormat;
        /**
         * mAmbientMode mirrors onAmbientModeChanged and selects the black background and the
         * ambient hand bitmaps; mMute tracks the interruption filter so that a change forces one
         * redraw.
         */
        boolean mAmbientMode, mMute;
        /**
         * Angles in degrees: degHour, degMin and degSec are recomputed from the calendar every
         * frame, degSecAnim and degArcValue come from the wake animators, tapAnim is the ripple
         * radius and dialX/dialY are its centre.
         */
        float degHour, degMin, degSec = 0, degSecAnim = 0, degArcValue, tapAnim, dialX, dialY;
        /**
         * animate is true only between start and end of the second-hand sweep and switches onDraw
         * from live angles to degSecAnim and the growing arc; tap likewise gates the ripple. The
         * two mRegistered flags keep register and unregister calls paired.
         */
        boolean mLowBitAmbient, animate = false, tap = false, isRound, mRegisteredTimeReceiver = false, mRegisteredBatteryReceiver = false, isPlus;
        /**
         * The ring and item sizes (secIn, secOut, itemDiam, itemOffset, hrOffset, minDiam,
         * minDiam2, minCorner, minOffset) are set per screen in onApplyWindowInsets; a
         * phoneBatLevel of -1 is shown as N/A.
         */
        int screenWidth, screenHeight, secIn, secOut, itemDiam, itemOffset, minDiam, minDiam2, minCorner, minOffset, hrOffset, bottomChin, phoneBatLevel = settings.phoneBat, watchBatLevel;
        /**
         * Base period the handler divides by secUpdate; setInteractiveUpdateRateMs switches it
         * between the normal and mute rates.
         */
        long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;
        /**
         * Pixel centres of the face and of the four slots, set in onSurfaceChanged and used both
         * for drawing and for tap hit tests.
         */
        float centerX, centerY, topX, topY, leftX, leftY, rightX, rightY, bottomX, bottomY;
        //Paints
        Paint textPaint = settings.textPaint, edgeColorPaint = settings.edgeColorPaint, accentColorPaint = settings.accentColorPaint, mDateTextPaint = settings.mDateTextPaint,
                weatherIconPaint = settings.weatherIconPaint, hrTickPaint = settings.hrTickPaint, minTickPaint = settings.minTickPaint;
        // Weather
        String weatherCity = settings.weatherCity, weatherTemp = settings.weatherTemp, weatherIcon = settings.weatherIcon, weatherType, weatherUpdate = settings.weatherUpdate;
        // Dial layout and items
        int offset = 10, hrDiam = 0, secCenter = 0, topItem = settings.topItem, leftItem = settings.leftItem, rightItem = settings.rightItem, bottomItem = settings.bottomItem, secUpdate = 1, totalFrames = 0;
        /**
         * Feature toggles seeded from settings and later replaced by string keys of the config
         * DataMap, which updateUiForStringKey parses with Boolean.valueOf.
         */
        boolean drawHrTick = settings.drawHrTick, drawMinTick = settings.drawMinTick, animations = settings.animations, drawDialsAmb = settings.drawDialsAmb, drawDayInDate = settings.drawDayInDate, drawDayInDay = settings.drawDayInDay, smoothSec = settings.smoothSec;
        /**
         * Accent colour applied to the edge and accent paints at the start of every onDraw, so a
         * COLOR change from config shows on the next frame.
         */
        int colorAcc = settings.colorAcc;

        /* Handler to update the time periodically in interactive mode. */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each MSG_UPDATE_TIME draws one frame and, while the timer should run, schedules
                // the next one, so the loop keeps itself going until updateTimer removes the
                // message or the face becomes hidden or ambient.
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(TAG, "updating time");
                        }
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Frame length: 1000/33 = 30 ms with smooth seconds, 1000 ms without,
                            // and in mute mode 60000 ms or 60000/33 = 1818 ms.
                            long frameMs = mInteractiveUpdateRateMs/secUpdate;
                            // Waits only until the next multiple of frameMs on the wall clock, so
                            // frames stay aligned: with frameMs 1000 at a time ending in 345 ms
                            // the delay is 1000 − 345 = 655 ms and the next frame falls on the
                            // whole second.
                            long delayMs = frameMs
                                    - (timeMs % frameMs);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };


        /**
         * Client for the Wearable data layer; onVisibilityChanged connects it when the face is
         * shown, and hiding or onDestroy disconnects it.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(WatchFace.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();


        /**
         * Fires on time zone and locale changes: the shared calendar is moved to the new default
         * zone and the formats are rebuilt before the redraw.
         */
        final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The calendar keeps its old zone until this runs, because setTimeInMillis in
                // onDraw changes only the instant.
                mCalendar.setTimeZone(TimeZone.getDefault());
                initFormats();
                invalidate();
            }
        };
        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
         * at once; EXTRA_LEVEL falls back to -1 when absent, and showBattery prints the value as
         * is.
         */
        final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                watchBatLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                settings.watchBat = 33;
            }
        };

        /**
         * Taps only act when isPlus has been set by the IS_PLUS config key. Each slot is
         * hit-tested as a square of half-side itemDiam around its centre, so with itemDiam 40 and
         * the left slot at (110, 200) a tap needs x in (70, 150) and y in (160, 240). A hit
         * advances that slot through 0..5, starts the ripple there, and the slot values are then
         * written to the config map.
         */
        @Override
        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
            if (isPlus) {
                switch (tapType) {
                    case TAP_TYPE_TAP:
                        if ( x > leftX - itemDiam && x < leftX + itemDiam && y > leftY - itemDiam && y < leftY + itemDiam) {
                            // Only values below 5 are incremented, so 5 and anything larger that
                            // came from config wrap to 0.
                            if (leftItem < 5) {leftItem = leftItem + 1;}
                            else {leftItem = 0;}
                            animateTap(leftX, leftY);
                        }
                        if ( x > rightX - itemDiam && x < rightX + itemDiam && y > rightY - itemDiam && y < rightY + itemDiam) {
                            if (rightItem < 5) {rightItem = rightItem + 1;}
                            else {rightItem = 0;}
                            animateTap(rightX, rightY);
                        }
                        if ( x > topX - itemDiam && x < topX + itemDiam && y > topY - itemDiam && y < topY + itemDiam) {
                            if (topItem < 5) {topItem = topItem + 1;}
                            else {topItem = 0;}
                            animateTap(topX, topY);
                        }
                        if ( x > bottomX - itemDiam && x < bottomX + itemDiam && y > bottomY - itemDiam && y < bottomY + itemDiam) {
                            if (bottomItem < 5) {bottomItem = bottomItem + 1;}
                            else {bottomItem = 0;}
                            animateTap(bottomX, bottomY);
                        }
                        // Runs for every tap while isPlus is set, even one outside all slots, and
                        // writes all four current slot values.
                        updateConfigDataOnTap();
                    break;
                }
            invalidate();
            }
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // Tap events must be accepted here or onTapCommand is never called; the system time
            // overlay is off because the face draws its own hands.
            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .setAcceptsTapEvents(true)
                    .build());

            // Full-size decodes; onSurfaceChanged swaps each reference for a copy scaled to the
            // actual screen.
            mBackgroundRoundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bk_round);
            mBackgroundSquareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bk_square);
            mHrHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hr_hand);
            mMinHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.min_hand);
            mSecHandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sec_hand);
            mSmallHand = BitmapFactory.decodeResource(getResources(), R.drawable.small_hand);
            mHrHandAmbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hr_hand_amb);
            mMinHandAmbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.min_hand_amb);
            mSmallHandAmb = BitmapFactory.decodeResource(getResources(), R.drawable.small_hand_amb);

            mItemBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bk_item);
            mItemCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_item);

            // Opaque black that fills the whole screen in ambient mode in place of the background
            // bitmap.
            mBackgroundAmbPaint = new Paint();
            mBackgroundAmbPaint.setARGB(255,0,0,0);

            mBitmapPaint = new Paint();
            // Filtering smooths the hand bitmaps when they are rotated and scaled by a Matrix.
            mBitmapPaint.setFilterBitmap(true);
            mBitmapPaint.setAlpha(255);
            edgeColorPaint.setAlpha(200);
            accentColorPaint.setAlpha(200);

            // Fonts come from the app assets; the icon font goes to the weather paint, the other
            // one to the text, date and tick paints.
            textFont = Typeface.createFromAsset(context.getAssets(), "Orbitron-Black.ttf");
            iconFont = Typeface.createFromAsset(context.getAssets(), "weather.ttf");
            weatherIconPaint.setTypeface(iconFont);
            textPaint.setTypeface(textFont);
            mDateTextPaint.setTypeface(textFont);
            hrTickPaint.setTypeface(textFont);
            minTickPaint.setTypeface(textFont);

            // The one Calendar shared by onDraw, the sub-dials and both date formats; onDraw
            // resets its time from the clock at the start of each frame.
            mCalendar = Calendar.getInstance();
            initFormats();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Slot centres sit halfway between the face centre and each edge, pulled inward by
            // offset: at 400 × 400 the centre is 200, topY = 100 + 10 = 110, leftX = 110, rightX =
            // 200 + 100 − 10 = 290 and bottomY = 290.
            screenWidth = width;
            screenHeight = height;


            // Basic drawer numbers
            centerX = width / 2.0f;
            centerY = height / 2.0f;
            topX = centerX;
            topY = (centerY/2) + offset;
            leftX = (centerX/2) + offset;
            leftY = centerY;
            rightX = centerX + (centerX/2) - offset;
            rightY = centerY;
            bottomX = centerX;
            bottomY = centerY + (centerY/2) - offset;

            // Hands are a fifth of the width and the full height, so each bitmap's vertical middle
            // lies on the face centre and onDraw only needs a horizontal shift before rotating
            // about (centerX, centerY).
            mBackgroundRoundBitmap = Bitmap.createScaledBitmap(mBackgroundRoundBitmap, width, height, true);
            mBackgroundSquareBitmap = Bitmap.createScaledBitmap(mBackgroundSquareBitmap, width, height, true);
            mHrHandBitmap = Bitmap.createScaledBitmap(mHrHandBitmap, width/5, height, true);
            mMinHandBitmap = Bitmap.createScaledBitmap(mMinHandBitmap, width/5, height, true);
            mSecHandBitmap = Bitmap.createScaledBitmap(mSecHandBitmap, width/5, height, true);
            mSmallHand = Bitmap.createScaledBitmap(mSmallHand, width/10, height/5, true);
            // The item background is a quarter of the screen plus 15 px; each sub-dial bitmap
            // below copies its size and config so a dial face drawn at the same top-left lines up
            // with it.
            mItemBackgroundBitmap = Bitmap.createScaledBitmap(mItemBackgroundBitmap, (width/4)+15, (height/4)+15, true);
            mItemCenterBitmap = Bitmap.createScaledBitmap(mItemCenterBitmap, width/2, height/2, true);
            mMinHandAmbBitmap = Bitmap.createScaledBitmap(mMinHandAmbBitmap, width/5, height, true);
            mHrHandAmbBitmap = Bitmap.createScaledBitmap(mHrHandAmbBitmap, width/5, height, true);
            mSmallHandAmb = Bitmap.createScaledBitmap(mSmallHandAmb, width/10, height/5, true);
            // Full-screen transparent layers that receive the pre-rendered hour and minute numeral
            // rings.
            hrTick = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            minTick = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            batteryDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(), mItemBackgroundBitmap.getHeight(), mItemBackgroundBitmap.getConfig());
            h24Dial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(), mItemBackgroundBitmap.getHeight(), mItemBackgroundBitmap.getConfig());
            dayDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(), mItemBackgroundBitmap.getHeight(), mItemBackgroundBitmap.getConfig());
            dateDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(), mItemBackgroundBitmap.getHeight(), mItemBackgroundBitmap.getConfig());
            secDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(), mItemBackgroundBitmap.getHeight(), mItemBackgroundBitmap.getConfig());
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            // Picks the background by screen shape and sets every size constant from a table keyed
            // on screenWidth, so it needs screenWidth and the blank dial bitmaps from
            // onSurfaceChanged. A width not listed leaves the ints at their previous values (0 at
            // first) and the paints at their previous text sizes.
            isRound = insets.isRound();
            bottomChin = insets.getSystemWindowInsetBottom();
            mBackgroundScaledBitmap = isRound ? mBackgroundRoundBitmap : mBackgroundSquareBitmap;
            if (isRound) {
                switch (screenWidth) {
                    // Round screens have entries for 320, 360 and 400 px wide.
                    case 320:
                        secIn = 70;
                        secOut = 18;
                        secCenter = 5;
                        itemDiam = 32;
                        itemOffset = 50;
                        textPaint.setTextSize(9);
                        hrDiam = 48;
                        hrOffset = 178;
                        hrTickPaint.setTextSize(30);
                        minDiam = 20;
                        minOffset = 221;
                        minTickPaint.setTextSize(12);
                        mDateTextPaint.setTextSize(18);
                        break;
                    case 360:
                        secIn = 78;
                        secOut = 20;
                        secCenter = 6;
                        itemDiam = 36;
                        itemOffset = 56;
                        textPaint.setTextSize(10);
                        hrDiam = 55;
                        hrOffset = 194;
                        hrTickPaint.setTextSize(35);
                        minDiam = 22;
                        minOffset = 248;
                        minTickPaint.setTextSize(13);
                        mDateTextPaint.setTextSize(19);
                        break;
                    case 400:
                        secIn = 88;
                        secOut = 22;
                        secCenter = 7;
                        itemDiam = 40;
                        itemOffset = 63;
                        textPaint.setTextSize(11);
                        hrDiam = 60;
                        hrOffset = 222;
                        hrTickPaint.setTextSize(40);
                        minDiam = 24;
                        minOffset = 277;
                        minTickPaint.setTextSize(14);
                        mDateTextPaint.setTextSize(20);
                        break;
                }
                // Round rings are drawn one centred label at a time; the square minute ring is one
                // long string drawn left-aligned from minOffset.
                minTickPaint.setTextAlign(Paint.Align.CENTER);
            } else {
                // Square screens have entries for 280 and 320 px wide; minCorner is the corner
                // radius of the rounded-rectangle path for the minute ring and minDiam2 is the
                // vertical offset of its text.
                switch (screenWidth) {
                    case 280:
                        secIn = 70;
                        secOut = 18;
                        secCenter = 4;
                        itemDiam = 28;
                        itemOffset = 44;
                        textPaint.setTextSize(8);
                        hrDiam = 45;
                        hrOffset = -2;
                        hrTickPaint.setTextSize(29);
                        minDiam2 = 0;
                        minDiam = 17;
                        minOffset = 4;
                        minCorner = 58;
                        minTickPaint.setTextSize(11);
                        mDateTextPaint.setTextSize(17);
                        break;
                    case 320:
                        secIn = 70;
                        secOut = 18;
                        secCenter = 5;
                        itemDiam = 32;
                        itemOffset = 50;
                        textPaint.setTextSize(9);
                        hrDiam = 48;
                        hrOffset = -1;
                        hrTickPaint.setTextSize(30);
                        minDiam2 = -9;
                        minDiam = 28;
                        minOffset = -2;
                        minCorner = 72;
                        minTickPaint.setTextSize(13);
                        mDateTextPaint.setTextSize(18);
                        break;
                }
                minTickPaint.setTextAlign(Paint.Align.LEFT);
            }
            // Each static layer is painted into its bitmap once here and onDraw only copies it, so
            // later changes to these paints' size, typeface or colour, or to itemDiam, show only
            // when this method runs again.
            Canvas hrCanvas = new Canvas(hrTick);
            composeHrTick(hrCanvas);
            Canvas minCanvas = new Canvas(minTick);
            composeMinTick(minCanvas);
            Canvas batteryCanvas = new Canvas(batteryDial);
            // Sub-dial faces are centred on the midpoint of their own bitmap, not on the screen
            // slot; the show methods place the bitmap at the slot.
            composeBattery(batteryCanvas,batteryDial.getWidth()/2, batteryDial.getHeight()/2);
            Canvas h24Canvas = new Canvas(h24Dial);
            compose24H(h24Canvas,h24Dial.getWidth()/2, h24Dial.getHeight()/2);
            Canvas dayCanvas = new Canvas(dayDial);
            composeDay(dayCanvas,dayDial.getWidth()/2, dayDial.getHeight()/2);
            Canvas dateCanvas = new Canvas(dateDial);
            composeDate(dateCanvas,dateDial.getWidth()/2, dateDial.getHeight()/2);
            Canvas secCanvas = new Canvas(secDial);
            composeSec(secCanvas,secDial.getWidth()/2, secDial.getHeight()/2);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // On becoming visible the face connects the data client, reads config, registers both
            // receivers, plays the wake animations if enabled, and refreshes the zone and formats,
            // since broadcasts were not received while hidden.
            if (visible) {
                mGoogleApiClient.connect();

                updateConfigDataItemAndUiOnStartup();
                registerTimeReceiver();
                registerBatteryReceiver();
                if (animations) {
                    animateSec();
                    drawArc();
                }
                mCalendar.setTimeZone(TimeZone.getDefault());
                initFormats();
            } else {
                unregisterTimeReceiver();
                unregisterBatteryReceiver();
                // The listener is removed before disconnecting; onConnected adds it again on the
                // next connect.
                if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                    Wearable.DataApi.removeListener(mGoogleApiClient, this);
                    mGoogleApiClient.disconnect();
                }
            }
            // Runs in both branches, so the frame loop starts when the face is shown and stops
            // when it is hidden.
            updateTimer();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);

            // Defaults to false when the device does not report the property.
            mLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only INTERRUPTION_FILTER_NONE counts as mute; any other filter brings back the
            // one-second base rate.
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);

            // We only need to update once a minute in mute mode.
            setInteractiveUpdateRateMs(inMuteMode ? MUTE_UPDATE_RATE_MS : NORMAL_UPDATE_RATE_MS);

            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        /**
         * Restarting through updateTimer drops the frame queued with the old period; when the
         * timer should not run, the new rate is only stored and is used on the next start.
         */
        public void setInteractiveUpdateRateMs(long updateRateMs) {
            if (updateRateMs != mInteractiveUpdateRateMs) {
                mInteractiveUpdateRateMs = updateRateMs;

                // Stop and restart the timer so the new update rate takes effect immediately.
                if (shouldTimerBeRunning()) {
                    updateTimer();
                }
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            // Switching mode restarts or stops the frame loop through updateTimer; leaving ambient
            // also replays the sweep and arc animations when animations is set.
            super.onAmbientModeChanged(inAmbientMode);
            mAmbientMode = inAmbientMode;
            totalFrames = 0;

            if (mLowBitAmbient && !inAmbientMode) {}
            invalidate();
            updateTimer();
            invalidate();
            if (!mAmbientMode && animations){
                animateSec();
                drawArc();
            }
            // Dims the shared textPaint in ambient mode; rings already rendered into bitmaps keep
            // the alpha they were drawn with.
            textPaint.setAlpha(mAmbientMode ? 180 :255);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Layers are drawn back to front: background and rim, numeral rings, sub-dials, tap
            // ripple, minute hand, hour hand, then, in interactive mode only, the second hand with
            // its accent line and centre dot. All angles come from this one timestamp, so hands
            // and sub-dials agree within a frame.
            final long now = System.currentTimeMillis();
            int milliseconds;
            float secRot, minRot, hrRot;
            mCalendar.setTimeInMillis(now);
            // Set here and read by the handler when it schedules the next frame: 33 splits each
            // period into 33 frames for a sweeping hand, 1 keeps one frame per period.
            secUpdate = smoothSec ? 33 : 1;
            accentColorPaint.setColor(colorAcc);
            edgeColorPaint.setColor(colorAcc);

            if(!mAmbientMode) {
                canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, mBitmapPaint);
                if (isRound) {
                    if (!animate) {
                        canvas.drawCircle(centerX, centerY, centerX, edgeColorPaint);
                    } else {
                        // While the sweep runs the rim grows as an arc from 12 o'clock (−90°)
                        // clockwise by degArcValue and becomes a full circle at 360.
                        canvas.drawArc(0, 0, screenWidth, screenHeight, -90, degArcValue, false, edgeColorPaint);
                    }
                } else {
                    // Square screens always get a full rectangle and never show the arc.
                    canvas.drawRect(0,0, screenWidth, screenHeight, edgeColorPaint);
                }
            }else{
                // Ambient mode replaces background and rim with plain black.
                canvas.drawRect(0, 0, screenWidth, screenHeight, mBackgroundAmbPaint);
            }
            if (drawHrTick) {
                canvas.drawBitmap(hrTick, 0, 0, mBitmapPaint);
            }
            if (drawMinTick) {
                canvas.drawBitmap(minTick, 0, 0, mBitmapPaint);
            }
            // Sub-dials draw whenever the face is interactive, and in ambient mode only if
            // drawDialsAmb is set.
            if (mAmbientMode && drawDialsAmb || !mAmbientMode){
                dialSelect(canvas, topItem, topX, topY);
                dialSelect(canvas, leftItem, leftX, leftY);
                dialSelect(canvas, bottomItem, bottomX, bottomY);
                dialSelect(canvas, rightItem, rightX, rightY);
            }
            // Ripple circle around the tapped slot, present only while the tap animator runs.
            if (tap) {canvas.drawCircle(dialX, dialY, tapAnim, edgeColorPaint);}
            // Milliseconds within the current second, taken from the same timestamp the calendar
            // holds.
            milliseconds = (int) (now % 1000);
            // Radians with 0 at 12 o'clock and one turn per 60 s: 15 s gives 15/30 · π = π/2.
            // Smooth mode adds the fraction of the second, so 15.5 s gives about 93°.
            secRot = smoothSec ? (mCalendar.get(Calendar.SECOND) + milliseconds / 1000f) / 30f * (float) Math.PI : mCalendar.get(Calendar.SECOND) / 30f * (float) Math.PI;
            minRot = mCalendar.get(Calendar.MINUTE) / 30f * (float) Math.PI;
            // HOUR_OF_DAY is placed on a 12-hour dial, so 15:30 gives 15.5/6 · π, about 465°,
            // which rotates the same as 105°, the angle for 3:30.
            hrRot = ((mCalendar.get(Calendar.HOUR_OF_DAY) + (mCalendar.get(Calendar.MINUTE) / 60f)) / 6f) * (float) Math.PI;
            // Matrix.postRotate takes degrees, and on the y-down canvas a positive angle turns
            // clockwise, matching the clock direction.
            degHour =  (float) (hrRot * (180/Math.PI));
            degMin =  (float) (minRot * (180/Math.PI));
            degSec =  (float) (secRot * (180/Math.PI));

            Matrix minMtx = new Matrix();
            // Shifts the hand so its horizontal centre sits on centerX with its top at y = 0;
            // because the bitmap is as tall as the screen, its midpoint is the face centre and the
            // rotation pivots there.
            minMtx.postTranslate(centerX - mMinHandBitmap.getWidth()/2,0);
            minMtx.postRotate(degMin,centerX,centerY);
            if (!mAmbientMode) {
                canvas.drawBitmap(mMinHandBitmap, minMtx, mBitmapPaint);
            } else {
                canvas.drawBitmap(mMinHandAmbBitmap, minMtx, mBitmapPaint);
            }
            // The hour hand uses the same shift; it is drawn after the minute hand and so lies on
            // top of it.
            Matrix hourMtx = new Matrix();
            hourMtx.postTranslate(centerX - mHrHandBitmap.getWidth()/2,0);
            hourMtx.postRotate(degHour,centerX,centerY);
            if (!mAmbientMode) {
                canvas.drawBitmap(mHrHandBitmap, hourMtx, mBitmapPaint);
            } else {
                canvas.drawBitmap(mHrHandAmbBitmap, hourMtx, mBitmapPaint);
            }
            // The second hand, its accent line and the centre dot are skipped entirely in ambient
            // mode.
            if(!mAmbientMode) {
                Matrix secMtx = new Matrix();
                secMtx.postTranslate(centerX - mSecHandBitmap.getWidth()/2,0);
                // During the wake sweep the hand follows degSecAnim instead of the clock.
                if (!animate) {
                    secMtx.postRotate(degSec, centerX, centerY);
                } else {
                    secMtx.postRotate(degSecAnim, centerX, centerY);
                }
                canvas.drawBitmap(mSecHandBitmap, secMtx, mBitmapPaint);

                float xd, yd, xdd, ydd;
                if (!animate) {
                    // The accent line runs along the hand from radius centerX − secIn to centerX −
                    // secOut; sin gives x and −cos gives y, so 0 rad points up on the y-down
                    // canvas. On a 400 px round screen that is radius 112 to 178.
                    xd = (float) Math.sin(secRot) * (centerX - secIn);
                    yd = (float) -Math.cos(secRot) * (centerY - secIn);
                    xdd = (float) Math.sin(secRot) * (centerX - secOut);
                    ydd = (float) -Math.cos(secRot) * (centerY - secOut);
                    canvas.drawLine(centerX + xd, centerY + yd, centerX + xdd, centerY + ydd, accentColorPaint);
                } else {
                    // The same line for the animated angle, converted from degrees back to
                    // radians.
                    xd = (float) Math.sin(degSecAnim/(180/Math.PI)) * (centerX - secIn);
                    yd = (float) -Math.cos(degSecAnim/(180/Math.PI)) * (centerY - secIn);
                    xdd = (float) Math.sin(degSecAnim/(180/Math.PI)) * (centerX - secOut);
                    ydd = (float) -Math.cos(degSecAnim/(180/Math.PI)) * (centerY - secOut);
                    canvas.drawLine(centerX + xd, centerY + yd, centerX + xdd, centerY + ydd, accentColorPaint);
                }
                // Centre dot of radius secCenter, drawn last so it covers the pivot of all three
                // hands.
                canvas.drawCircle(centerX, centerY, secCenter, accentColorPaint);
            }
        }

        /**
         * Maps a slot value to a sub-dial: 1 battery, 2 24-hour, 3 weekday, 4 month, 5 small
         * seconds; 0 and any other value draw nothing.
         */
        private void dialSelect(Canvas canvas, Integer item, float x, float y){
            switch(item){
                case 0:
                    break;
                case 1:
                    showBattery(canvas, x, y);
                    break;
                case 2:
                    show24H(canvas, x, y);
                    break;
                case 3:
                    showDay(canvas, x, y);
                    break;
                case 4:
                    showDate(canvas, x, y);
                    break;
                case 5:
                    showSmallSec(canvas, x, y);
                    break;
            }
        }

        /**
         * Places each label by rotating the circle path 30° rather than moving the text:
         * preRotate, transform, then postRotate by the negative step brings the matrix back to
         * identity, so only the path gathers one step per label while every label sits hrOffset
         * along it. The square layout lists the numerals from 9 instead of 12 and pairs them with
         * its own hrOffset.
         */
        private void composeHrTick(Canvas canvas){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            String[] hrTick;
            if (!isRound) {
                hrTick = new String[] {"9", "10", "11", "12", "1", "2", "3", "4", "5", "6", "7", "8"};
                circle.addCircle(centerX ,centerY, centerX - hrDiam, Path.Direction.CW);
                for (String i: hrTick) {
                    canvas.drawTextOnPath(i, circle, hrOffset, 0, hrTickPaint);
                    mtx.preRotate(360 / hrTick.length, centerX, centerY);
                    circle.transform(mtx);
                    mtx.postRotate(-(360/hrTick.length), centerX, centerY);
                }
            }else{
                hrTick = new String[]{"12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                circle.addCircle(centerX ,centerY, centerX - hrDiam, Path.Direction.CW);
                for (String i: hrTick) {
                    canvas.drawTextOnPath(i, circle, hrOffset, 0, hrTickPaint);
                    mtx.preRotate(360 / hrTick.length, centerX, centerY);
                    circle.transform(mtx);
                    mtx.postRotate(-(360/hrTick.length), centerX, centerY);
                }
            }
        }

        /**
         * Round screens place 60 labels, a number every fifth with apostrophes between, 6° apart
         * using the same path-rotation step as the hour ring. Square screens draw one prebuilt
         * string along a rounded rectangle inset by minDiam and first rotated 90° about the
         * centre; there the spacing of the marks comes from the spaces in the string, not from
         * angles.
         */
        private void composeMinTick(Canvas canvas){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            String minTick;
            String[] minTickRound;
            if (!isRound) {
                minTick = "'   '   '   ' 60 '   '   '   ' 05 '   '   '   '  10 '   '   '   '  15 '   '   '   ' 20 '   '   '   ' 25 '   '   '   ' 30 '   '   '   ' 35 '   '   '   ' 40 '   '   '   ' 45 '   '   '   ' 50 '   '   '   ' 55";
                circle.addRoundRect(minDiam,minDiam,screenWidth - minDiam,screenHeight - minDiam, minCorner, minCorner, Path.Direction.CW);
                mtx.preRotate(90, centerX, centerY);
                circle.transform(mtx);
                canvas.drawTextOnPath(minTick, circle, minOffset , minDiam2, minTickPaint);
            }else{
                minTickRound = new String[]{"60", "'", "'", "'", "'", "05", "'", "'", "'", "'", "10", "'", "'", "'", "'", "15", "'", "'", "'", "'", "20", "'", "'", "'", "'", "25", "'", "'", "'", "'", "30", "'", "'", "'", "'", "35", "'", "'", "'", "'", "40", "'", "'", "'", "'", "45", "'", "'", "'", "'", "50", "'", "'", "'", "'", "55", "'", "'", "'", "'"};
                circle.addCircle(centerX, centerY, centerX - minDiam, Path.Direction.CW);
                for (String i: minTickRound) {
                    canvas.drawTextOnPath(i, circle, minOffset , 0, minTickPaint);
                    mtx.preRotate(360 / minTickRound.length, centerX, centerY);
                    circle.transform(mtx);
                    mtx.postRotate(-(360 / minTickRound.length), centerX, centerY);
                }
            }
        }

        /**
         * Animates degArcValue from 0 to 360 over 1.5 s; onDraw uses it only while animate is
         * true, which is set by the sweep animateSec starts alongside it.
         */
        private void drawArc(){
            valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(1500);
            valueAnimator.setInterpolator(customInterpolator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    degArcValue = (float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setFloatValues(0,360);
            valueAnimator.start();
        }

        /**
         * Grows the ripple radius from 5 to itemDiam + 13 over 200 ms around the tapped slot
         * centre; tap turns on at start and off at end, so the circle is gone after the last
         * frame.
         */
        private void animateTap(float x, float y){
            dialX = x;
            dialY = y;
            valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(customInterpolator);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    tap = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tap = false;
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    tapAnim = (float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setFloatValues(5,itemDiam+13);
            valueAnimator.start();
        }

        /**
         * Sweeps the second hand from 12 o'clock to the current second angle plus 6°, one second
         * of travel, over 1.5 s; at 20.5 s the target is 123° + 6° = 129°.
         */
        private void animateSec() {
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            int milliseconds = (int) (now % 1000);

            float secRot = (mCalendar.get(Calendar.SECOND) + milliseconds / 1000f) / 30f * (float) Math.PI;
            // This local shadows the degSec field, which keeps the value from the last onDraw.
            float degSec = (float) (secRot * (180 / Math.PI))+6;
            valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(1500);
            valueAnimator.setInterpolator(customInterpolator);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animate = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animate = false;
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    degSecAnim = (float) animator.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setFloatValues(0,degSec);
            valueAnimator.start();
        }

        /**
         * Rebuilds both formats for the current default locale and binds them to mCalendar so they
         * use its zone; runs at creation, on each show and on zone or locale changes.
         */
        private void initFormats() {
            mDayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            mDayOfWeekFormat.setCalendar(mCalendar);
            mDateFormat = android.text.format.DateFormat.getDateFormat(WatchFace.this);
            mDateFormat.setCalendar(mCalendar);
        }

        /**
         * Circular ease-in then ease-out: each half follows a quarter circle, giving 0 at 0, about
         * 0.067 at 0.25, 0.5 at 0.5, about 0.933 at 0.75 and 1 at 1, with the fastest change
         * around the midpoint.
         */
        public class MVAccelerateDecelerateInterpolator implements Interpolator {

            @Override
            public float getInterpolation(float input) {
                float result;
                // Below 0.5 the lower quarter circle is used, otherwise the upper one; an input
                // much beyond 0..1 makes the square-root argument negative and the result NaN.
                if (input < 0.5)
                    result = 0.5f * (1.0f - (float)Math.sqrt(1.0f - (input * 2) * (input * 2)));
                else
                    result = 0.5f * ((float)Math.sqrt(1.0f - (2 * input- 2)*(2 * input - 2)) + 1.0f);
                return result;
            }
        }

        /**
         * Writes the two labels once: WATCH BAT along the clockwise circle and PHONE BAT along a
         * counter-clockwise copy offset 7 px from the path, both itemOffset along from the path
         * start; showBattery draws the live numbers over them.
         */
        private void composeBattery(Canvas canvas, float x, float y){
            Path top = new Path();
            Path bottom = new Path();
            top.addCircle(x, y, itemDiam, Path.Direction.CW);
            canvas.drawTextOnPath("WATCH BAT", top, itemOffset, 0, textPaint);
            bottom.addCircle(x, y, itemDiam, Path.Direction.CCW);
            canvas.drawTextOnPath("PHONE BAT", bottom, itemOffset, 7, textPaint);
        }

        /**
         * In ambient mode the item background is skipped but the pre-rendered labels still draw.
         * The watch level sits 5 px above the slot centre and the phone level 18 px below it.
         */
        private void showBattery(Canvas canvas, float x, float y){
            if(!mAmbientMode) {
                canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            }
            canvas.drawBitmap(batteryDial, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            canvas.drawText(String.valueOf(watchBatLevel) + "%", x, y - 5, mDateTextPaint);
            // -1 is the marker for an unknown phone level and prints N/A instead of a percentage.
            if (phoneBatLevel != -1) {canvas.drawText(String.valueOf(phoneBatLevel) + "%", x, y + 18, mDateTextPaint);
            }else{canvas.drawText("N/A", x, y + 18, mDateTextPaint);}
        }

        /**
         * 24 marks 15° apart with a number on every sixth; 360/24 divides exactly, so the integer
         * step does not drift.
         */
        private void compose24H(Canvas canvas, float x, float y){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            circle.addCircle(x, y, itemDiam, Path.Direction.CW);
            String[] h24 = new String[]{"24", "'", "|", "'", "|", "'", "6", "'", "|", "'", "|", "'", "12", "'", "|", "'", "|", "'", "18", "'", "|", "'", "|", "'"};
            for(int i = 0; i < h24.length; i++) {
                canvas.drawTextOnPath(h24[i], circle, itemOffset, 0, textPaint);
                mtx.preRotate(360 / h24.length, x, y);
                circle.transform(mtx);
                mtx.postRotate(-(360 / h24.length), x, y);
            }
        }

        private void show24H(Canvas canvas, float x, float y){
            if(!mAmbientMode) {
                canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            }
            canvas.drawBitmap(h24Dial, x - h24Dial.getWidth()/2, y - h24Dial.getHeight()/2, mBitmapPaint);
            Matrix mtx = new Matrix();
            // 15° per hour puts 0 h at the top and 18 h at 270°, matching the labels drawn by
            // compose24H.
            float h24Deg =  mCalendar.get(Calendar.HOUR_OF_DAY) * 15;
            // Centres the small hand bitmap on the slot centre before rotating it about that same
            // point.
            mtx.postTranslate(x - mSmallHand.getWidth()/2,y - mSmallHand.getHeight()/2);
            mtx.postRotate(h24Deg, x, y);
            if (!mAmbientMode) {
                canvas.drawBitmap(mSmallHand, mtx, mBitmapPaint);
            } else {
                canvas.drawBitmap(mSmallHandAmb, mtx, mBitmapPaint);
            }
        }

        /**
         * Seven weekday labels 360/7 ≈ 51.43° apart, computed as float so the step is not cut down
         * to 51°.
         */
        private void composeDay(Canvas canvas, float x, float y){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            circle.addCircle(x, y, itemDiam, Path.Direction.CW);
            String[] day = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
            for(int i = 0; i < day.length; i++) {
                canvas.drawTextOnPath(day[i], circle, itemOffset, 0, textPaint);
                mtx.preRotate(360f / day.length, x, y);
                circle.transform(mtx);
                mtx.postRotate(-(360f / day.length), x, y);
            }
        }

        private void showDay(Canvas canvas, float x, float y){
            if(!mAmbientMode) {
                canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            }
            canvas.drawBitmap(dayDial, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            Matrix mtx = new Matrix();
            // DAY_OF_WEEK is 1 for Sunday, so Sunday points at SUN (0°) and Saturday at 6 × 51.42
            // ≈ 308.5°, close to its label at 308.57°.
            float dayDeg = (mCalendar.get(Calendar.DAY_OF_WEEK)-1) * 51.42f;
            mtx.postTranslate(x - mSmallHand.getWidth()/2,y - mSmallHand.getHeight()/2);
            mtx.postRotate(dayDeg, x, y);
            if (!mAmbientMode) {
                canvas.drawBitmap(mSmallHand, mtx, mBitmapPaint);
            } else {
                canvas.drawBitmap(mSmallHandAmb, mtx, mBitmapPaint);
            }
            // Optional centre disc with the day of the month drawn at y + 7.
            if (drawDayInDay){
                canvas.drawBitmap(mItemCenterBitmap, x - mItemCenterBitmap.getWidth() / 2, y - mItemCenterBitmap.getHeight() / 2, mBitmapPaint);
                String dayOfMonth = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
                canvas.drawText(dayOfMonth, x, y+7, mDateTextPaint);
            }
        }

        private void composeDate(Canvas canvas, float x, float y){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            circle.addCircle(x, y, itemDiam, Path.Direction.CW);
            // Twelve marks 30° apart with labels only for December, March, June and September,
            // December at the top.
            String[] date = new String[]{"DEC", "|", "|", "MAR", "|", "|", "JUN", "|", "|", "SEP", "|", "|"};
            for(int i = 0; i < date.length; i++) {
                canvas.drawTextOnPath(date[i], circle, itemOffset, 0, textPaint);
                mtx.preRotate(360 / date.length, x, y);
                circle.transform(mtx);
                mtx.postRotate(-(360 / date.length), x, y);
            }
        }

        private void showDate(Canvas canvas, float x, float y){
            if(!mAmbientMode) {
                canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            }
            canvas.drawBitmap(dateDial, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            Matrix mtx = new Matrix();
            // MONTH counts from 0, so +1 makes January 30° and December 12 × 30 = 360°, which
            // lands on the DEC label at the top.
            float monthDeg = (mCalendar.get(Calendar.MONTH)+1) * 30f;
            mtx.postTranslate(x - mSmallHand.getWidth()/2,y - mSmallHand.getHeight()/2);
            mtx.postRotate(monthDeg, x, y);
            if (!mAmbientMode) {
                canvas.drawBitmap(mSmallHand, mtx, mBitmapPaint);
            } else {
                canvas.drawBitmap(mSmallHandAmb, mtx, mBitmapPaint);
            }
            if (drawDayInDate){
                canvas.drawBitmap(mItemCenterBitmap, x - mItemCenterBitmap.getWidth() / 2, y - mItemCenterBitmap.getHeight() / 2, mBitmapPaint);
                String dayOfMonth = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
                canvas.drawText(dayOfMonth, x, y+7, mDateTextPaint);
            }
        }

        /**
         * Twelve labels 30° apart, 60 at the top and every fifth second after it.
         */
        private void composeSec(Canvas canvas, float x, float y){
            Path circle = new Path();
            Matrix mtx = new Matrix();
            circle.addCircle(x, y, itemDiam, Path.Direction.CW);
            String[] sec = new String[]{"60", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
            for(int i = 0; i < sec.length; i++) {
                canvas.drawTextOnPath(sec[i], circle, itemOffset, 0, textPaint);
                mtx.preRotate(360 / sec.length, x, y);
                circle.transform(mtx);
                mtx.postRotate(-(360 / sec.length), x, y);
            }
        }

        private void showSmallSec(Canvas canvas, float x, float y){
            if(!mAmbientMode) {
                canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            }
            canvas.drawBitmap(secDial, x - mItemBackgroundBitmap.getWidth() / 2, y - mItemBackgroundBitmap.getHeight() / 2, mBitmapPaint);
            Matrix mtx = new Matrix();
            int milliseconds = (int) (System.currentTimeMillis() % 1000);
            // Combines the calendar second set in onDraw with a fresh millisecond read, so this
            // hand sweeps smoothly whatever smoothSec says; in ambient mode the hand is not drawn.
            float secRot = (mCalendar.get(Calendar.SECOND) + milliseconds / 1000f) / 30f * (float) Math.PI;
            float secDeg = (float) (secRot * (180 / Math.PI));
            mtx.postTranslate(x - mSmallHand.getWidth()/2,y - mSmallHand.getHeight()/2);
            mtx.postRotate(secDeg, x, y);
            if (!mAmbientMode) {
                canvas.drawBitmap(mSmallHand, mtx, mBitmapPaint);
            }
        }

        private void showWeather(Canvas canvas, float x, float y){
            canvas.drawBitmap(mItemBackgroundBitmap, x - mItemBackgroundBitmap.getWidth()/2, y - mItemBackgroundBitmap.getHeight()/2, mBitmapPaint);
            Path top = new Path();
            Path bottom = new Path();
            top.addCircle(x, y, itemDiam, Path.Direction.CW);
            canvas.drawTextOnPath(weatherCity, top, itemOffset, 0, textPaint);
            bottom.addCircle(x, y, itemDiam, Path.Direction.CCW);
            canvas.drawTextOnPath(weatherUpdate, bottom, itemOffset, 7, textPaint);
            canvas.drawText(weatherTemp+weatherType, x, y+21, mDateTextPaint);
            canvas.drawText(weatherIcon, x, y-2, weatherIconPaint);
        }

        /**
         * The flag keeps registration single; unregistering a receiver that is not registered
         * throws, so the flag also covers a hide with no earlier show.
         */
        private void registerTimeReceiver() {
            if (!mRegisteredTimeReceiver) {
                mRegisteredTimeReceiver = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                filter.addAction(Intent.ACTION_LOCALE_CHANGED);
                // Registered on the service itself, so unregisterTimeReceiver unregisters it there
                // too.
                WatchFace.this.registerReceiver(mTimeReceiver, filter);
            }
        }

        private void unregisterTimeReceiver() {
            if (mRegisteredTimeReceiver) {
                mRegisteredTimeReceiver = false;
                WatchFace.this.unregisterReceiver(mTimeReceiver);
            }
        }

        private void registerBatteryReceiver() {
            if (!mRegisteredBatteryReceiver) {
                mRegisteredBatteryReceiver = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registered on the engine's base context; unregisterBatteryReceiver uses the same
                // context.
                context.registerReceiver(mBatteryReceiver, filter);
            }
        }

        private void unregisterBatteryReceiver() {
            if (mRegisteredBatteryReceiver) {
                mRegisteredBatteryReceiver = false;
                context.unregisterReceiver(mBatteryReceiver);
            }
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Clearing first keeps only one self-rescheduling chain alive; the immediate message
            // draws a frame and restarts the loop.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            // Uses the framework's isInAmbientMode rather than the mAmbientMode field.
            return isVisible() && !isInAmbientMode();
        }

        //Settings
        private void updateConfigDataItemAndUiOnStartup() {
            // Fetches the stored config map, adds WATCH_ON and the current watch battery level,
            // writes it back and then applies every recognised key to the face; called both on
            // show and from onConnected.
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            WatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }
            );
        }

        /**
         * Read-modify-write: the fetched map gets the four current slot values before it is handed
         * to overwriteKeysInConfigDataMap.
         */
        private void updateConfigDataOnTap() {
            WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new WatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap tapConfig) {
                            setValuesForTap(tapConfig);
                            WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, tapConfig);
                            Log.d(TAG, "onUpdateOnTap" + tapConfig);
                        }
                    }
            );
        }

        /**
         * Key names match updateUiForIntKey, so the written values come back unchanged through
         * onDataChanged.
         */
        private void setValuesForTap(DataMap config) {
            config.putInt("TOP_ITEM", topItem);
            config.putInt("LEFT_ITEM", leftItem);
            config.putInt("BOTTOM_ITEM", bottomItem);
            config.putInt("RIGHT_ITEM", rightItem);
        }

        /**
         * Both keys are put whether or not they exist, replacing stored values; neither key is
         * read by the UI handlers below.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            config.putBoolean("WATCH_ON", true);
            config.putInt("WATCH_BAT", watchBatLevel);
        }

        private void addIntKeyIfMissing(DataMap config, String key, int color) {
            if (!config.containsKey(key)) {
                config.putInt(key, color);
            }
        }

        @Override  // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            // Only TYPE_CHANGED events at WatchFaceUtil.PATH_CONFIG are applied; deletions and
            // other paths are skipped.
            for (DataEvent dataEvent : dataEvents) {
                if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }
                DataItem dataItem = dataEvent.getDataItem();
                if (!dataItem.getUri().getPath().equals(WatchFaceUtil.PATH_CONFIG)) {
                    continue;
                }
                DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                DataMap config = dataMapItem.getDataMap();
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Config DataItem updated:" + config);
                }
                updateUiForConfigDataMap(config);
            }
        }

        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;
            // Each key goes to the int handler first and to the string handler only if that does
            // not claim it; one redraw is requested if any key matched.
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                if (updateUiForIntKey(configKey, config.getInt(configKey))
                        || updateUiForStringKey(configKey, config.getString(configKey))) {
                    uiUpdated = true;
                }
            }
            if (uiUpdated) {
                invalidate();
            }
        }

        /**
         * Slot values are stored as given, so anything outside 0..5 draws nothing in dialSelect
         * until a tap wraps it to 0.
         */
        private boolean updateUiForIntKey(String configKey, int intValue) {
            if (configKey.equals("TOP_ITEM")) {
                topItem = intValue;
            } else if (configKey.equals("LEFT_ITEM")) {
                leftItem = intValue;
            } else if (configKey.equals("RIGHT_ITEM")) {
                rightItem = intValue;
            } else if (configKey.equals("BOTTOM_ITEM")) {
                bottomItem = intValue;
            } else if (configKey.equals("COLOR")) {
                colorAcc = intValue;
            } else if (configKey.equals("PHONE_BAT")) {
                phoneBatLevel = intValue;
            }else {
                return false;
            }
            return true;
        }

        /**
         * Booleans arrive as strings: Boolean.valueOf gives true only for "true" in any letter
         * case and false for anything else, null included.
         */
        private boolean updateUiForStringKey(String configKey, String stringValue) {
            if (configKey.equals("DRAW_HR_TICK")) {
                drawHrTick = Boolean.valueOf(stringValue);
            }else if (configKey.equals("DRAW_MIN_TICK")){
                drawMinTick = Boolean.valueOf(stringValue);
            }else if (configKey.equals("ANIMATIONS")){
                animations = Boolean.valueOf(stringValue);
            }else if (configKey.equals("DRAW_DAY_IN_DAY")){
                drawDayInDay = Boolean.valueOf(stringValue);
            }else if (configKey.equals("DRAW_DAY_IN_DATE")){
                drawDayInDate = Boolean.valueOf(stringValue);
            }else if (configKey.equals("WEATHER_CITY")){
                weatherCity = stringValue;
            }else if (configKey.equals("WEATHER_TEMP")){
                weatherTemp = stringValue;
            }else if (configKey.equals("WEATHER_UPDATE")){
                weatherUpdate = stringValue;
            }else if (configKey.equals("DRAW_DIALS_AMB")){
                drawDialsAmb = Boolean.valueOf(stringValue);
            }else if (configKey.equals("WEATHER_ICON")){
                weatherIcon = stringValue;
            }else if (configKey.equals("SMOOTH_SEC")){
                smoothSec = Boolean.valueOf(stringValue);
            }else if (configKey.equals("IS_PLUS")){
                isPlus = Boolean.valueOf(stringValue);
            } else {
                return false;
            }
            return true;
        }

        /**
         * When the {@link GoogleApiClient} gets connected, registers the data listener and
         * loads the configuration from the data item.
         */
        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // Registering here lets config changes reach onDataChanged for as long as the client
            // stays connected.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup();
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }

        @Override
        public void onDestroy() {
            // Same teardown as hiding the face, plus dropping any queued frame so the handler does
            // not draw after the engine is gone.
            if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }
    }
}
