/*
 * Stand-in for the Wear OS watch-face host's CanvasWatchFaceService (library
 * com.google.android.support:wearable, not served): invalidate() posts one frame, drawn through
 * the SurfaceHolder that the host handed onCreate.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    @Override
    public abstract Engine onCreateEngine();

    public abstract class Engine extends WatchFaceService.Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SurfaceHolder holder;
        private boolean drawPending;

        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                drawPending = false;
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    onDraw(canvas, holder.getSurfaceFrame());
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.holder = holder;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
            if (!drawPending && holder != null) {
                drawPending = true;
                // Each frame runs as a post to the main looper, unlike Wear OS, which draws on a
                // Choreographer frame callback.
                handler.post(drawFrame);
            }
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(drawFrame);
            super.onDestroy();
        }
    }
}
