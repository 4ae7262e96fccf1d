/*
 * Receives settings messages from the phone on the watch and merges their keys into the stored
 * config DataItem. onCreate connects the client that onMessageReceived writes through, and
 * onDestroy disconnects it. Messages on any other path are ignored.
 */
package com.obbenia.forzawatch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Watch side: writes the keys of each settings message from the phone into the config DataItem,
 * whose change the watch face then applies.
 */
public class ConfigListenerService extends WearableListenerService {

    /**
     * Created and connected in onCreate and disconnected in onDestroy; every merge write goes
     * through it.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only the config path carries settings; other messages are left alone.
        if (!messageEvent.getPath().equals(WatchFaceUtil.PATH_CONFIG)) {
            return;
        }
        // The payload is a DataMap serialized by the sender. Its keys replace the stored ones and
        // other stored keys remain, so a message holding only COLOR leaves TOP_ITEM as it was.
        DataMap configKeysToOverwrite = DataMap.fromByteArray(messageEvent.getData());
        WatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, configKeysToOverwrite);
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
