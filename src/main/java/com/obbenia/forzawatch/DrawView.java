package com.obbenia.forzawatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.obbenia.settings.WatchSettings;

import java.util.Calendar;

public class DrawView extends View {
    /**
     * Update rate in milliseconds for interactive mode. We update once a second since seconds are
     * displayed in interactive mode.
     */
    private static final long NORMAL_UPDATE_RATE_MS = 1000;
    private static final String TAG = "ForzaDrawView";
    /**
     * Handler message id for updating the time periodically in interactive mode.
     */
    static final int MSG_UPDATE_TIME = 0;
    /**
     * Used for setup and scaling bitmaps
     */
    float centerX;
    float centerY;
    float leftX;
    float rightX;
    float topX;
    float bottomX;
    float leftY;
    float rightY;
    float topY;
    float bottomY;
    int width;
    int height;
    int offset=10;
    private Bitmap hrTick;
    private Bitmap minTick;
    private Bitmap batteryDial;
    private Bitmap h24Dial;
    private Bitmap dayDial;
    private Bitmap dateDial;
    private Bitmap secDial;
    Bitmap mBackgroundScaledBitmap;
    Bitmap mHrHandBitmap;
    Bitmap mMinHandBitmap;
    Bitmap mSecHandBitmap;
    Bitmap mItemBackgroundBitmap;
    Bitmap mSmallHand;
    Bitmap mItemCenterBitmap;
    Paint hrTickPaint;
    Paint minTickPaint;
    Paint textPaint;
    Paint mDateTextPaint;
    Paint mBitmapPaint;
    int itemDiam=43;
    int itemOffset=67;
    int watchBatLevel;
    int phoneBatLevel;
    int topItem;
    int rightItem;
    int leftItem;
    int bottomItem;
    Calendar mCalendar;
    /**
     * Custom typeface loaded from assets in {@link #onAttachedToWindow()}.
     */
    Typeface textFont;
    /**
     * Whether the update timer keeps rescheduling itself. Cleared when the view is detached
     * from its window.
     */
    boolean shouldTimerBeRunning;
    /**
     * Whether sec beat should be smooth (about 30 updates per second) or just once per second
     */
    boolean smoothSec;
    int secUpdate =1;
    WatchSettings settings;
    Context context;
    /**
     * Update rate in milliseconds for interactive mode. Defaults to one second
     * because the watch face needs to update seconds in interactive mode.
     */
    long mInteractiveUpdateRateMs = NORMAL_UPDATE_RATE_MS;
    Boolean drawHrTick;
    Boolean drawMinTick;
    Boolean drawDayInDay;
    Boolean drawDayInDate;
    /**
     * Handler to redraw the view periodically, once a second or faster for a smooth second hand.
     */
    final Handler mUpdateTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    invalidate();
                    // The first invalidate runs even after detach; only rescheduling stops once
                    // shouldTimerBeRunning is false.
                    if (shouldTimerBeRunning) {
                        long timeMs = System.currentTimeMillis();
                        // With smooth seconds, secUpdate is 33, so frameMs is 1000/33 = 30 ms
                        // (integer division); otherwise 1000 ms. secUpdate must never be 0 or this
                        // divides by zero.
                        long frameMs = mInteractiveUpdateRateMs/secUpdate;
                        // Delay runs to the next frame boundary on the wall clock, not a fixed
                        // period, so ticks stay aligned to whole seconds. Example: at 12,345 ms
                        // with 1000 ms frames the delay is 655 ms.
                        long delayMs = frameMs
                                - (timeMs % frameMs);
                        mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                    }
                    break;
            }
        super.handleMessage(msg);
        }
    };

    public DrawView(Context context) {
        super(context);
        this.context = context;
        settings = WatchSettings.getInstance(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        settings = WatchSettings.getInstance(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        settings = WatchSettings.getInstance(context);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return(super.onApplyWindowInsets(insets));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textFont = Typeface.createFromAsset(context.getAssets(), "Orbitron-Black.ttf");
        // These Paint objects come from the shared settings instance, so setting the typeface and
        // text size here also changes them for any other user of the same settings.
        hrTickPaint = settings.hrTickPaint;
        minTickPaint = settings.minTickPaint;
        textPaint = settings.textPaint;
        mDateTextPaint = settings.mDateTextPaint;


        textPaint.setTypeface(textFont);
        hrTickPaint.setTypeface(textFont);
        minTickPaint.setTypeface(textFont);
        mDateTextPaint.setTypeface(textFont);

        // Clearing pending messages before sending a new one keeps a repeated attach from running
        // two rescheduling chains at once.
        shouldTimerBeRunning=true;
        mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
        mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);

        // Raw resources are decoded here and replaced by scaled copies in onMeasure, which must
        // therefore run after attach.
        mBackgroundScaledBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bk_round);
        mHrHandBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.hr_hand);
        mMinHandBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.min_hand);
        mSecHandBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sec_hand);
        mSmallHand= BitmapFactory.decodeResource(getResources(),R.drawable.small_hand);
        mItemBackgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bk_item);
        mItemCenterBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.center_item);

        mBitmapPaint = new Paint();
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAlpha(255);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shouldTimerBeRunning=false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 320;
        int desiredHeight = 320;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }
        // Sub-dial centres sit halfway between the face centre and each edge, pulled inward by
        // offset. Example: for a 320 square, centre is 160, top is (160, 90), left (90, 160),
        // right (230, 160), bottom (160, 230).
        centerX=width/2f;
        centerY=height/2f;

        topX = centerX;
        topY=(centerY/2)+offset;

        leftX=(centerX/2)+offset;
        leftY=centerY;

        rightX=centerX+(centerX/2)-offset;
        rightY=centerY;

        bottomX=centerX;
        bottomY=centerY+(centerY/2)-offset;

        // Each measure pass scales the previous scaled bitmap again rather than the decoded
        // original, so repeated measures with different sizes lose detail.
        mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundScaledBitmap,width, height,true);
        // Hand bitmaps span the full height with one fifth of the width; they are drawn from the
        // top edge and rotated about the centre.
        mHrHandBitmap = Bitmap.createScaledBitmap(mHrHandBitmap,width/5, height,true);
        mMinHandBitmap = Bitmap.createScaledBitmap(mMinHandBitmap,width/5, height,true);
        mSecHandBitmap = Bitmap.createScaledBitmap(mSecHandBitmap,width/5, height,true);
        mItemBackgroundBitmap = Bitmap.createScaledBitmap(mItemBackgroundBitmap,width/2, height/2,true);
        mSmallHand = Bitmap.createScaledBitmap(mSmallHand,width/10, height/5,true);
        mItemCenterBitmap = Bitmap.createScaledBitmap(mItemCenterBitmap,width/2, height/2,true);
        //creating off artboards
        hrTick = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        minTick = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

        // Sub-dial artboards copy the size and config of the scaled item background so they
        // overlay it pixel for pixel.
        batteryDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(),mItemBackgroundBitmap.getHeight(),mItemBackgroundBitmap.getConfig());
        h24Dial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(),mItemBackgroundBitmap.getHeight(),mItemBackgroundBitmap.getConfig());
        dayDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(),mItemBackgroundBitmap.getHeight(),mItemBackgroundBitmap.getConfig());
        dateDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(),mItemBackgroundBitmap.getHeight(),mItemBackgroundBitmap.getConfig());
        secDial = Bitmap.createBitmap(mItemBackgroundBitmap.getWidth(),mItemBackgroundBitmap.getHeight(),mItemBackgroundBitmap.getConfig());
        //painting artboards once for optimisation
        Canvas hrCanvas = new Canvas(hrTick);
        composeHrTick(hrCanvas);

        Canvas minCanvas = new Canvas(minTick);
        composeMinTick(minCanvas);

        Canvas batteryCanvas = new Canvas(batteryDial);
        composeBattery(batteryCanvas,batteryDial.getWidth()/2,batteryDial.getHeight()/2);

        Canvas h24Canvas = new Canvas(h24Dial);
        compose24H(h24Canvas,h24Dial.getWidth()/2,h24Dial.getHeight()/2);

        Canvas dayCanvas = new Canvas(dayDial);
        composeDay(dayCanvas,dayDial.getWidth()/2,dayDial.getHeight()/2);

        Canvas dateCanvas = new Canvas(dateDial);
        composeDate(dateCanvas,dateDial.getWidth()/2,dateDial.getHeight()/2);

        Canvas secCanvas = new Canvas(secDial);
        composeSec(secCanvas,secDial.getWidth()/2,secDial.getHeight()/2);
        // onDraw reads mCalendar, so it must not be drawn before the first measure.
        mCalendar = Calendar.getInstance();
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        settings =  WatchSettings.getInstance(context);
        smoothSec=settings.smoothSec;
        if(smoothSec) {
            // 33 gives roughly 30 frames per second through the handler's frameMs.
            secUpdate = 33;
        }else{secUpdate=1;}
        //calculations
        int milliseconds = (int) (System.currentTimeMillis() % 1000);
        // Angles in radians: a full turn is 60 seconds or 60 minutes, so value / 30 * PI. The hour
        // uses Calendar.HOUR (0 to 11) plus minute fraction over 6 * PI. Example: 3:30 gives 3.5 /
        // 6 * PI, which is 105 degrees.
        float secRot = (mCalendar.get(Calendar.SECOND)+(milliseconds/1000f)) / 30f * (float) Math.PI;
        // Minute angle has no seconds term, so the minute hand jumps once per minute.
        float minRot = (mCalendar.get(Calendar.MINUTE)) / 30f * (float) Math.PI;
        float hrRot = (mCalendar.get(Calendar.HOUR)+(mCalendar.get(Calendar.MINUTE)/60f)) / 6f * (float) Math.PI;

        textPaint.setTextSize(12);
        mDateTextPaint.setTextSize(23);

        //settings
        Paint edgeColorPaint = settings.edgeColorPaint;
        drawHrTick = settings.drawHrTick;
        drawMinTick = settings.drawMinTick;
        drawDayInDay = settings.drawDayInDay;
        drawDayInDate = settings.drawDayInDate;

        watchBatLevel=settings.watchBat;
        phoneBatLevel=settings.phoneBat;
        topItem=settings.topItem;
        leftItem=settings.leftItem;
        rightItem=settings.rightItem;
        bottomItem=settings.bottomItem;

        //drawing to surface
        canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, edgeColorPaint);
        canvas.drawCircle(centerX,centerY,centerX,edgeColorPaint);
        if(drawHrTick){canvas.drawBitmap(hrTick,0,0,mBitmapPaint);
        }
        if(drawMinTick){canvas.drawBitmap(minTick,0,0,mBitmapPaint);
        }
        // Sub-dials are drawn before the hands so the hands cover them.
        dialSelect(canvas,topItem,topX,topY);
        dialSelect(canvas, leftItem, leftX, leftY);
        dialSelect(canvas, bottomItem, bottomX, bottomY);
        dialSelect(canvas, rightItem, rightX, rightY);

        float minDeg = (float) Math.toDegrees(minRot);
        Matrix minMtx=new Matrix();
        // The hand is first moved so its horizontal middle lies on centerX with its top at the
        // view's top, then turned about the centre; order matters because postRotate applies after
        // the translate.
        minMtx.postTranslate(centerX-(mMinHandBitmap.getWidth()/2),0);
        minMtx.postRotate(minDeg,centerX,centerY);
        canvas.drawBitmap(mMinHandBitmap,minMtx,mBitmapPaint);

        float hourDeg = (float) Math.toDegrees(hrRot);
        Matrix hourMtx=new Matrix();
        hourMtx.postTranslate(centerX-(mHrHandBitmap.getWidth()/2),0);
        hourMtx.postRotate(hourDeg,centerX,centerY);
        canvas.drawBitmap(mHrHandBitmap,hourMtx,mBitmapPaint);
        // The accent line runs along the second hand from 90 px to 18 px inside the edge; x and y
        // use separate radii so a non-square view gives an elliptical path.
        float secInnerX =centerX-90;
        float secInnerY=centerY-90;
        float secOuterX =centerX-18;
        float secOuterY=centerY-18;
        float x1 = (float)Math.sin(secRot) * secInnerX;
        float y1 = (float)-Math.cos(secRot) * secInnerY;
        float x2 = (float)Math.sin(secRot) * secOuterX;
        float y2 = (float)-Math.cos(secRot) * secOuterY;
        float secDeg = (float) Math.toDegrees(secRot);
        Matrix secMtx=new Matrix();
        secMtx.postTranslate(centerX-(mSecHandBitmap.getWidth()/2),0);
        secMtx.postRotate(secDeg,centerX,centerY);
        canvas.drawBitmap(mSecHandBitmap,secMtx,mBitmapPaint);
        canvas.drawLine(centerX+x1, centerY+y1, centerX+x2, centerY+y2, settings.accentColorPaint);
        canvas.drawCircle(centerX,centerY,5,settings.accentColorPaint);
    }

    /**
     * Draws the item selected for a position on screen
     * @param canvas
     * @param item 0 - none, 1 - battery, 2 - 24h, 3 - days, 4 - dates, 5 - small second
     * @param X position of Item to draw
     * @param Y position of Item to draw
     */
    private void dialSelect(Canvas canvas,Integer item, float X, float Y){
        // An unboxed Integer: a null item throws here. Values outside 1 to 5 draw nothing.
        switch (item){
            case 1: showBattery(canvas,X,Y); break;
            case 2: show24H(canvas,X,Y); break;
            case 3: showDay(canvas,X,Y); break;
            case 4: showDate(canvas,X,Y); break;
            case 5: showSmallSec(canvas,X,Y); break;

            default: break;
        }
    }


    /**
     * Draws off-artboard with 12H scale used in existing watchface
     * @param canvas
     */
    private void composeHrTick(Canvas canvas){
        //drawing hours labels
        Path path = new Path();
        hrTickPaint.setTextSize(45);
        Matrix pathRotate= new Matrix();
        String[] hrTick = {"12","1","2","3","4","5","6","7","8","9","10","11"};
        // Each label is drawn at the same distance along the circle path, then the path is rotated
        // one step clockwise. 360 / 12 = 30 degrees per hour label.
        path.addCircle(centerX, centerY, centerX-63,  Path.Direction.CW);
        for (String i: hrTick) {
            canvas.drawTextOnPath(i, path, 227, 0, hrTickPaint);
            // The preRotate and postRotate pair rotates the matrix forward and then back, so the
            // matrix itself stays at identity after each loop and every step rotates the path by
            // one increment only.
            pathRotate.preRotate(360/hrTick.length,centerX,centerY);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360/hrTick.length),centerX,centerY);

        }
    }

    /**
     * Draws off-artboard with 60min scale used in existing watchface
     * @param canvas
     */
    private void composeMinTick(Canvas canvas){
        //drawing minute labels

        Path path = new Path();
        minTickPaint.setTextSize(16);
        Matrix pathRotate= new Matrix();
        String[] minTick = {"60","'","'","'","'","05","'","'","'","'","10","'","'","'","'","15","'","'","'","'","20","'","'","'","'","25","'","'","'","'","30","'","'","'","'","35","'","'","'","'","40","'","'","'","'","45","'","'","'","'","50","'","'","'","'","55","'","'","'","'"};

        path.addCircle(centerX, centerY, centerX-22, Path.Direction.CW);
        for (String i: minTick) {
            canvas.drawTextOnPath(i, path, 293, 0, minTickPaint);
            // 360 / 60 = 6 degrees, exact in integer division; the day dial's 7 entries do not
            // divide evenly.
            pathRotate.preRotate(360/minTick.length,centerX,centerY);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360/minTick.length),centerX,centerY);

        }
    }


    /**
     * Draws battery background to draw over dial from position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void composeBattery(Canvas canvas,float X,float Y){
        Path path = new Path();
        Path path2 = new Path();

        // Opposite winding directions put the two labels on opposite halves of the ring; the 7 px
        // vertical offset on the second keeps its text outside the circle like the first.
        path.addCircle(X, Y, itemDiam,  Path.Direction.CW);
        canvas.drawTextOnPath("WATCH BAT", path, itemOffset, 0, textPaint);
        path2.addCircle(X, Y, itemDiam,  Path.Direction.CCW);
        canvas.drawTextOnPath("PHONE BAT", path2, itemOffset, 7, textPaint);
    }

    /**
     * Draws battery dial on position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void showBattery(Canvas canvas, float X, float Y){
        canvas.drawBitmap(mItemBackgroundBitmap, X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        canvas.drawBitmap(batteryDial,X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);

        canvas.drawText(String.valueOf(watchBatLevel) + "%", X, Y-5, mDateTextPaint);
        // A phone level of -1 means no reading and is shown as "N/A".
        if(phoneBatLevel!=-1) {
            canvas.drawText(String.valueOf(phoneBatLevel) + "%", X, Y+18, mDateTextPaint);
        }else{
            canvas.drawText("N/A", X, Y+18, mDateTextPaint);
        }
    }

    /**
     * Draws 24H background to draw over dial from position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void compose24H(Canvas canvas,float X,float Y){


        Path path = new Path();
        Matrix pathRotate= new Matrix();
        path.addCircle(X, Y, itemDiam,  Path.Direction.CW);
        String[] h24 = {"24","'","|","'","|","'","6","'","|","'","|","'","12","'","|","'","|","'","18","'","|","'","|","'"};
        for (String i: h24) {
            canvas.drawTextOnPath(i, path, itemOffset, 0, textPaint);
            pathRotate.preRotate(360/h24.length,X,Y);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360/h24.length),X,Y);

        }
    }

    /**
     * Draws 24H dial on position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void show24H(Canvas canvas, float X, float Y){
        canvas.drawBitmap(mItemBackgroundBitmap, X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        canvas.drawBitmap(h24Dial,X-(h24Dial.getWidth()/2), Y-(h24Dial.getHeight()/2), mBitmapPaint);
        Matrix handMtx=new Matrix();
        // 15 degrees per hour of the 0 to 23 day, so 18:00 points at 270 degrees.
        float h24Deg = mCalendar.get(Calendar.HOUR_OF_DAY)*15;
        handMtx.postTranslate(X-(mSmallHand.getWidth()/2),Y-(mSmallHand.getHeight()/2));
        handMtx.postRotate(h24Deg,X,Y);
        canvas.drawBitmap(mSmallHand,handMtx,mBitmapPaint);
    }

    /**
     * Draws Days background to draw over dial from position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void composeDay(Canvas canvas,float X,float Y){



        Path path = new Path();
        Matrix pathRotate= new Matrix();
        path.addCircle(X, Y, itemDiam,  Path.Direction.CW);
        String[] days = {"SUN","MON","TUE","WED","THU","FRI","SAT"};
        for (String i: days) {
            canvas.drawTextOnPath(i, path, itemOffset, 0, textPaint);
            // 360 / 7 does not divide evenly, so the step is taken in float to keep each label
            // under the hand, which steps 51.42 degrees a day.
            pathRotate.preRotate(360f/days.length,X,Y);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360f/days.length),X,Y);

        }

    }

    /**
     * Draws Days dial on position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void showDay(Canvas canvas, float X, float Y){
        canvas.drawBitmap(mItemBackgroundBitmap, X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        canvas.drawBitmap(dayDial,X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        Matrix handMtx=new Matrix();
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 puts Sunday at 0 degrees to match the
        // first label.
        float dayDeg = (mCalendar.get(Calendar.DAY_OF_WEEK)-1) *51.42f;
        handMtx.postTranslate(X-(mSmallHand.getWidth()/2),Y-(mSmallHand.getHeight()/2));
        handMtx.postRotate(dayDeg,X,Y);
            canvas.drawBitmap(mSmallHand, handMtx, mBitmapPaint);
        if(drawDayInDay) {
            canvas.drawBitmap(mItemCenterBitmap, X-(mItemCenterBitmap.getWidth()/2), Y-(mItemCenterBitmap.getHeight()/2), mBitmapPaint);
            String dayOfMonth = String.valueOf(mCalendar.get(Calendar.DATE));
            canvas.drawText(dayOfMonth, X, Y+7, mDateTextPaint);
        }
    }

    /**
     * Draws Dates background to draw over dial from position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void composeDate(Canvas canvas,float X,float Y){
        Path path = new Path();
        Matrix pathRotate= new Matrix();
        path.addCircle(X, Y, itemDiam,  Path.Direction.CW);
        // The ring begins at DEC, so month index plus one lines the hand up: January (0) points at
        // 30 degrees, one step past DEC.
        String[] month ={"DEC","|","|","MAR","|","|","JUN","|","|","SEP","|","|"};
        for (String i: month) {
            canvas.drawTextOnPath(i, path, itemOffset, 0, textPaint);
            pathRotate.preRotate(360/month.length,X,Y);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360/month.length),X,Y);

        }

    }

    /**
     * Draws Date dial on position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void showDate(Canvas canvas, float X, float Y){
        canvas.drawBitmap(mItemBackgroundBitmap, X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        canvas.drawBitmap(dateDial,X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        Matrix handMtx=new Matrix();
        float monthDeg = (mCalendar.get(Calendar.MONTH)+1) *(360/12f);
        handMtx.postTranslate(X-(mSmallHand.getWidth()/2),Y-(mSmallHand.getHeight()/2));
        handMtx.postRotate(monthDeg,X,Y);
        canvas.drawBitmap(mSmallHand, handMtx, mBitmapPaint);
        if(drawDayInDate) {
            canvas.drawBitmap(mItemCenterBitmap, X-(mItemCenterBitmap.getWidth()/2), Y-(mItemCenterBitmap.getHeight()/2), mBitmapPaint);
            String dayOfMonth = String.valueOf(mCalendar.get(Calendar.DATE));
            canvas.drawText(dayOfMonth, X, Y + 7, mDateTextPaint);
        }
    }

    /**
     * Draws Seconds background to draw over dial from position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void composeSec(Canvas canvas,float X,float Y){
        Path path = new Path();
        Matrix pathRotate= new Matrix();
        path.addCircle(X, Y, itemDiam,  Path.Direction.CW);
        String[] sec={"60","5","10","15","20","25","30","35","40","45","50","55"};
        for (String i: sec) {
            canvas.drawTextOnPath(i, path, itemOffset, 0, textPaint);
            pathRotate.preRotate(360/sec.length,X,Y);
            path.transform(pathRotate);
            pathRotate.postRotate(-(360/sec.length),X,Y);

        }
    }

    /**
     * Draws Seconds dial on position
     * @param canvas
     * @param X X position of dial
     * @param Y Y position of dial
     */
    private void showSmallSec(Canvas canvas, float X, float Y){
        canvas.drawBitmap(mItemBackgroundBitmap, X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        canvas.drawBitmap(secDial,X-(mItemBackgroundBitmap.getWidth()/2), Y-(mItemBackgroundBitmap.getHeight()/2), mBitmapPaint);
        Matrix handMtx=new Matrix();
        // Milliseconds come from a second clock read rather than mCalendar, so they can differ
        // slightly from the calendar's second near a boundary.
        int milliseconds = (int) (System.currentTimeMillis() % 1000);
        float secRot = (mCalendar.get(Calendar.SECOND)+(milliseconds/1000.00f)) / 30f * (float) Math.PI;
        float secDeg = (float) Math.toDegrees(secRot);
        handMtx.postTranslate(X-(mSmallHand.getWidth()/2),Y-(mSmallHand.getHeight()/2));
        handMtx.postRotate(secDeg,X,Y);
        canvas.drawBitmap(mSmallHand,handMtx,mBitmapPaint);
    }

}
