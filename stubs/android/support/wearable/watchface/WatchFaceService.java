/*
 * Stand-in for the Wear OS watch-face host's WatchFaceService (library
 * com.google.android.support:wearable, not served). No wallpaper host runs here: the host's part
 * (a test or a start) creates the service, takes its engine and calls it as the Wear host would.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class WatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_NONE = 3;
    public static final int TAP_TYPE_TAP = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TapType {
    }

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract class Engine {
        private boolean visible;
        private boolean ambient;

        public void onCreate(SurfaceHolder holder) {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onVisibilityChanged(boolean visible) {
            // Here isVisible reports only what reached this method, so an override must call
            // super; on Wear OS the host tracks visibility itself.
            this.visible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
        }

        public void onTimeTick() {
        }

        public void onDestroy() {
        }

        /**
         * The style is dropped in this stub; on Wear OS the system UI applies it.
         */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }
    }
}
