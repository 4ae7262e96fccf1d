/*
 * Stand-in for the Wear companion's WatchFaceCompanion (library
 * com.google.android.support:wearable, not served): the extra in which the companion hands the
 * phone app the watch's node id.
 */
package android.support.wearable.companion;

public final class WatchFaceCompanion {
    public static final String EXTRA_PEER_ID = "android.support.wearable.watchface.extra.PEER_ID";

    private WatchFaceCompanion() {
    }
}
