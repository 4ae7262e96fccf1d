package com.obbenia.forzawatch;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * The watch's settings live in one config DataItem at {@link #PATH_CONFIG}; these helpers read it,
 * store it, and overwrite some of its keys.
 */
public final class WatchFaceUtil {
    public static final String PATH_CONFIG = "/msg/forzawatch";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private WatchFaceUtil() {
    }

    /**
     * Hands the callback the stored config DataMap, or an empty one when none is stored yet.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_CONFIG).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(new ResultCallback<DataItemBuffer>() {
            @Override
            public void onResult(DataItemBuffer dataItems) {
                DataMap config = new DataMap();
                for (DataItem dataItem : dataItems) {
                    config = DataMapItem.fromDataItem(dataItem).getDataMap();
                }
                dataItems.release();
                callback.onConfigDataMapFetched(config);
            }
        });
    }

    /**
     * Overwrites the given keys in the stored config, keeps the others, and stores it again.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                DataMap overwrittenConfig = new DataMap();
                overwrittenConfig.putAll(currentConfig);
                overwrittenConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, overwrittenConfig);
            }
        });
    }

    /**
     * Stores the given config as the config DataItem.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataRequest request = PutDataRequest.create(PATH_CONFIG);
        request.setData(newConfig.toByteArray());
        Wearable.DataApi.putDataItem(client, request);
    }
}
