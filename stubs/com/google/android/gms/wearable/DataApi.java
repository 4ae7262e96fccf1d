/*
 * Stand-in for Google Play services' Wearable Data Layer client (its client only talks to the Play
 * services app on a paired device, which these machines lack).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface DataApi {
    void addListener(GoogleApiClient client, DataListener listener);

    void removeListener(GoogleApiClient client, DataListener listener);

    PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri);

    void putDataItem(GoogleApiClient client, PutDataRequest request);

    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
